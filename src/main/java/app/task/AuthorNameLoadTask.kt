package app.task

import android.content.Context
import app.database2.AppDatabase
import eu.belvilix.zpevnik.bo.Song

class AuthorNameLoadTask(context: Context, authorName: String, listener: SongLoadTask.LoadListener) : SongLoadTask<String>(context, authorName, listener) {
    @Throws(Exception::class)
    protected override fun loadSongs(): List<Song> {
        // Throws when AppDatabase.instance is null, and G() turns that into a failed result.
        val db = AppDatabase.instance!!
        val songDbHandler = db.songDbHandler
        return songDbHandler.songsByAuthorName(input)
    }

    override val type: LoadType
        get() = LoadType.AUTHOR_NAME
}
