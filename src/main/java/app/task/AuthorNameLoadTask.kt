/*
 * Loads songs for an author name from the app's local database through the author DAO, on the
 * loader's background thread.
 */
package app.task

import android.content.Context
import app.database2.AppDatabase
import eu.belvilix.zpevnik.bo.Song

class AuthorNameLoadTask(context: Context, authorName: String, listener: SongLoadTask.LoadListener) : SongLoadTask<String>(context, authorName, listener) {
    @Throws(Exception::class)
    protected override fun loadSongs(): List<Song> {
        // Any exception here becomes a failed result in loadInBackground().
        return AppDatabase.getInstance().authorDao.getSongsByAuthor(input)
    }

    override val type: LoadType
        get() = LoadType.AUTHOR_NAME
}
