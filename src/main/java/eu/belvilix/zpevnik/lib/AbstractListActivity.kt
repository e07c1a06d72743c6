/*
 * Declares a ListActivity subclass that adds no members of its own.
 */
package eu.belvilix.zpevnik.lib

import android.app.ListActivity

class AbstractListActivity: ListActivity()
