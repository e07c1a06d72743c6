package ui

import android.app.Activity
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import app.settings.ErrorDialogHelper

fun Activity.openRandomSong(){
    val componentProvider = AbstractActivity.getLocalServiceFactory(this)
    val songSettings = componentProvider.getSettingsService().songContextSettings
    // Without song settings there is nothing to pick from, so a toast is shown and no activity
    // starts.
    if (songSettings == null){
        ErrorDialogHelper.showFormattedToast(this, R.string.random_no_songs)
        return
    }
    AbstractActivity.startRandomSongs(this, songSettings)
}

fun Activity.findNavController(): n0.j_2 = n0.a_2.a(this, R.id.nav_host_fragment)
