/*
 * Loads an author's songs in the background from the source the author came from, unless another
 * source type is given.
 */
package app.task

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity.Navigator
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType

class AuthorLoadTask(
    context: Context,
    author: Author,
    listener: SongLoadTask.LoadListener,
    sourceType: SourceType? = null
) : SongLoadTask<Author>(context, author, listener) {
    private val sourceType: SourceType

    init {
        // A null sourceType argument falls back to author.source, so the field is never null.
        var sourceType = sourceType
        if (sourceType == null) {
            sourceType = author.source
        }
        this.sourceType = sourceType
    }

    @Throws(Exception::class)
    protected override fun loadSongs(): List<Song> {
        // The service factory is chosen by the resolved source type, and input here is the author.
        return Navigator.createServiceFactory(sourceType, context)
            .sourceHelper.findSongsByAuthor(input)
    }

    override val type: LoadType
        get() = LoadType.AUTHOR
}
