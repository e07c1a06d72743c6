/*
 * Fetches the public playlists with a blocking REST call on the loader thread and returns an
 * iterator over the response body.
 */
package eu.belvilix.zpevnik.task.loader

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.PublicPlaylist

class PublicPlaylistLoader(context: Context, listener: AbstractLoader.LoaderListener<Iterator<PublicPlaylist>>) :
        AbstractLoader<Unit, Iterator<PublicPlaylist>>(context, Unit, listener) {

    override val result: Iterator<PublicPlaylist>
        get() {
            val response = AbstractActivity.getRestServiceFactory(context).playlistService.publicList().execute()
            if (response.isSuccessful) {
                return response.body()!!
            } else {
                // A non-success status becomes a RuntimeException carrying the error body text,
                // which the base loader reports through onException.
                throw RuntimeException(response.errorBody()!!.string())
            }
        }
}
