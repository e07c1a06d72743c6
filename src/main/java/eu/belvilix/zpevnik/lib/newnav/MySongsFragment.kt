/*
 * Shows the "my songs" screen from the fragment_my_songs layout and obtains a MySongsViewModel in
 * onCreate, before any view exists.
 */
package eu.belvilix.zpevnik.lib.newnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import eu.belvilix.zpevnik.R

import viewmodel.MySongsViewModel

class MySongsFragment : Fragment() {
    private lateinit var viewModel: MySongsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance comes
        // back across configuration changes until the fragment is finally destroyed.
        viewModel = ViewModelProvider(this).get(MySongsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_songs, container, false)
    }

    companion object
}
