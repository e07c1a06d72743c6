/*
 * Loads an author's songs from the service for a source type, which defaults to the author's own
 * source when none is given.
 */
package eu.belvilix.zpevnik.task.loader.song

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType

/**
 * JvmOverloads also gives Java callers a three-argument constructor that leaves the source type
 * null, so the author's source is used.
 */
class AuthorServiceSongLoader @JvmOverloads constructor(context: Context, author: Author,
                                                        listener: AbstractSongLoader.SongLoaderListener,
                                                        sourceType: SourceType? = null) : AbstractSongLoader<Author>(context, author, listener) {
    private val sourceType: SourceType = sourceType ?: author.source

    override val songs: List<Song>?
        get() = AbstractActivity.getServiceFactory(sourceType, context).authorService.getSongs(parameter)

    override val type: SongLoaderType
        get() = SongLoaderType.AUTHOR
}
