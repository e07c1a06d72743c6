/*
 * Loads the songs of the author with the given name from the local database service, and a null
 * factory instance ends up as a failed result.
 */
package eu.belvilix.zpevnik.task.loader.song

import android.content.Context
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory

class AuthorNameServiceSongLoader(context: Context, authorName: String,
                                  listener: AbstractSongLoader.SongLoaderListener
) : AbstractSongLoader<String>(context, authorName, listener) {
    override val songs: List<Song>?
        get() = DbServiceFactory.getInstance()!!.authorService.getSongsByAuthorName(parameter)

    override val type: SongLoaderType
        get() = SongLoaderType.AUTHOR_NAME
}
