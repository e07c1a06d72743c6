/*
 * Pairs PlaylistViewModel with a FragmentBinding layout by extending MvvmFragment, whose overrides
 * below return the view model's class and a ViewModelProvider.Factory type.
 */
package eu.belvilix.zpevnik.fragment

import androidx.lifecycle.ViewModelProvider
import app.database2.AppDatabase
import app.databinding.FragmentBinding
import app.viewmodel2.PlaylistViewModel
import data.PlaylistRepository
import dev.icerock.moko.mvvm.MvvmFragment

class PlaylistSongsFragment : MvvmFragment<FragmentBinding, PlaylistViewModel>() {

	override fun n2(): Class<PlaylistViewModel> = PlaylistViewModel::class.java

	override fun q2(): ViewModelProvider.Factory {
		// the view model factory is not finished yet
		PlaylistRepository(AppDatabase.instance.getPlaylistDao())
		PlaylistRepository(AppDatabase.instance.getPlaylistDao())
		TODO("")
	}

	override fun l2(): Int = TODO("Not yet implemented")

	override fun o2(): Int = 123451
}
