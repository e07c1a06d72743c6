/*
 * Opens the results screen for one author's songs, passing the author name and the LOCAL source
 * type as intent extras.
 */
package ui

import android.app.Activity
import android.content.Intent
import eu.belvilix.zpevnik.VysledkySongyActivity
import eu.belvilix.zpevnik.bo.KnownSourceType
import app.settings.reportException
import app.settings.IntentKeys

fun openAuthorSongs(activity: Activity, authorName: String){
    val it = Intent(activity, VysledkySongyActivity::class.java)
    // Any exception from building or starting the intent is reported instead of crashing the
    // caller.
    try {
        val keys = IntentKeys
        it.putExtra(keys.authorNameExtra, authorName)
        it.putExtra(keys.typeExtra, KnownSourceType.LOCAL.stringName)
        activity.startActivity(it)
    } catch (e: Exception) {
        reportException(activity, e)
    }
}
