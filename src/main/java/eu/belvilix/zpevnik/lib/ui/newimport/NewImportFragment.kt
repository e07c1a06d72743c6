/*
 * Shows the new-import screen: the fragment inflates its layout and, in onCreate, gets a
 * NewImportViewModel scoped to itself, so the view model exists before onCreateView runs.
 */
package eu.belvilix.zpevnik.lib.ui.newimport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.belvilix.zpevnik.R

class NewImportFragment : Fragment() {

    companion object {
        fun newInstance() = NewImportFragment()
    }

    private lateinit var viewModel: NewImportViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.new_import_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NewImportViewModel::class.java)
    }

}
