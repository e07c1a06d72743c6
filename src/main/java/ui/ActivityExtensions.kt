/*
 * Activity helpers. One opens random-song mode from the song service's settings, or shows a toast
 * when it has none; the other finds the NavController for the nav_host_fragment view.
 */
package ui

import android.app.Activity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import app.settings.ErrorDialogHelper

fun Activity.openRandomSong(){
    val componentProvider = AbstractActivity.getLocalServiceFactory(this)
    val songSettings = componentProvider.songService.randomContextSettings()
    // A null result means there is nothing to pick from, so the user gets a toast and no activity
    // starts.
    if (songSettings == null){
        ErrorDialogHelper.showFormattedToast(this, R.string.random_no_songs)
        return
    }
    AbstractActivity.startRandomSongs(this, songSettings)
}

fun Activity.findNavController(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)
