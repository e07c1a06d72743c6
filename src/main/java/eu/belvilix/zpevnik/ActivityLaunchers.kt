/*
 * Opens the song results screen filtered to local songs by one author name, and reports any
 * failure to start it through logOrDisplay instead of throwing to the caller.
 */
package eu.belvilix.zpevnik

import android.app.Activity
import android.content.Intent

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.util.logOrDisplay
import eu.belvilix.zpevnik.util.IntentParameters

fun displaySongsByAuthorName(activity: Activity, authorName: String) {
    val intent = Intent(activity, VysledkySongyActivity::class.java)
    try {
        intent
            .putExtra(IntentParameters.AUTHOR_NAME_EXTRA, authorName)
        intent
            .putExtra(IntentParameters.TYPE_EXTRA, KnownSourceType.LOCAL.stringName)
        activity
            .startActivity(intent)
    } catch (e: Exception) {
        logOrDisplay(activity, e)
    }
}
