/*
 * Keeps a single selected string in a view model that outlives configuration changes.
 */
package eu.belvilix.zpevnik.lib.ui.newimport

import androidx.lifecycle.ViewModel
import kotlin.properties.Delegates

class NewImportViewModel : ViewModel() {

    var selected: String by Delegates.observable("asdf") { property, old, new ->

    }


}
