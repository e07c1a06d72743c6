/*
 * Loads public playlists by building an API client from the loader's context and returning the
 * playlist service's iterator, while the base loader catches any failure.
 */
package app.loader

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.PublicPlaylist

class PublicPlaylistLoader internal constructor(
        context: Context,
        listener: ResultLoader.ResultListener<Iterator<PublicPlaylist>>
) : ResultLoader<Unit, Iterator<PublicPlaylist>>(context, Unit, listener) {

    override fun load(): Iterator<PublicPlaylist> {
        val api = AbstractActivity.createApiClient(this.context)
        return api.playlistService.fetchPublicPlaylists()
    }
}
