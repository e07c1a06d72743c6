/*
 * Serves author data taken from the song table. Author names are listed, counted, filtered,
 * renamed and deleted through the song table's author column. The IAuthorService lookups
 * searchAuthors, getSongs and exists return empty or false, and getSearchUrl throws. Methods that
 * return a Cursor leave closing it to the caller, while randomAuthorSong and authorCount close
 * their own. delete(Author) is the one method that works on the author table, matching on id and
 * source.
 */
package eu.belvilix.zpevnik.service.db.bo

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.IAuthorService
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.DbUtil
import eu.belvilix.zpevnik.service.db.Order
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.text.SongContextSettings

import java.io.IOException
import java.net.URL

import kotlin.random.Random

class AuthorDbService(dbSource: SQLiteOpenHelper) : AbstractDbService<Author, Author>(dbSource), IAuthorService {

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        throw IllegalStateException("not defined for db service")
    }

    fun getSongsByAuthorName(authorName: String): List<Song> {
        val cursor = getSongsByAuthorNameCursor(authorName)
        return SongDbMapper.mapSongs(cursor)
    }

    /**
     * Uses Order.AUTHOR as the default ordering.
     */
    fun getSongsByAuthorNameCursor(authorName: String): Cursor {
        return this.getSongsByAuthorNameCursor(authorName, Order.AUTHOR)
    }

    /**
     * The author name is bound as a parameter, while order.sql is pasted after the where clause as
     * it is. trimIndent strips the shared leading whitespace from the multi-line string.
     */
    fun getSongsByAuthorNameCursor(authorName: String, order: Order): Cursor {
        val sql = ("" +
                "\n            select DISTINCT " + Constants.SONG_SELECT_COLUMNS + "\n" +
                "             from " + Constants.SONG_TABLE_NAME + "\n" +
                "             where " + Constants.SONG_TABLE_NAME + "." + Constants.SONG_AUTHOR_NAME + " = ? \n" +
                "             " + order.sql + "\n" +
                "            ").trimIndent()
        val db = readableDatabase
        return db.rawQuery(sql, arrayOf(authorName))
    }

    /**
     * Returns the song at a random row index together with that index and the author name, so the
     * caller keeps its place in the author's list. With count 5 the index is one of 0..4. When the
     * author has no songs, the cursor is closed and null is returned.
     */
    fun randomAuthorSong(authorName: String): SongContextSettings? {
        val cursor = getSongsByAuthorNameCursor(authorName)
        val count = cursor.count
        if (count < 1) {
            DbUtil.closeQuietly(cursor)
            return null
        }
        // Loops until moveToPosition reports success for a drawn index.
        while (true) {
            val success = cursor.moveToPosition(Random.nextInt(count))
            if (success) break
        }
        val position = cursor.position
        val song = SongDbMapper.mapSong(cursor)
        DbUtil.closeQuietly(cursor)
        return SongContextSettings.randomInAuthors(song, authorName, position)
    }

    /**
     * Rewrites the author column on every song that has the old name and returns how many rows
     * changed.
     */
    fun renameAuthor(oldAuthorName: String, newAuthorName: String): Int {
        val cv = ContentValues()
        cv.put(Constants.SONG_AUTHOR_NAME, newAuthorName)
        val db = writableDatabase
        return db.update(Constants.SONG_TABLE_NAME, cv, Constants.SONG_TABLE_NAME + "." + Constants.SONG_AUTHOR_NAME + " = ? ", arrayOf(oldAuthorName))
    }

    override fun searchAuthors(query: String): List<Author> {
        return emptyList()
    }

    override fun getSongs(author: Author): List<Song> {
        return emptyList()
    }

    override fun saveOrUpdate(author: Author) {
        //noop
    }

    override fun delete(author: Author) {
        val db = writableDatabase
        db.delete(Constants.AUTHOR_TABLE_NAME, Constants.AUTHOR_ID + "=? AND " + Constants.AUTHOR_SOURCE_TYPE + "=? ", arrayOf(author.id, author.source.stringName))
    }

    override fun exists(author: Author): Boolean {
        return false
    }

    /**
     * An empty filter becomes "%%", which matches every non-null author name.
     */
    @Synchronized
    fun getAuthorNamesCursor(): Cursor {
        return getAuthorNamesCursor("")
    }

    @Synchronized
    fun getAuthorNamesCursor(filter: String): Cursor {

        // Each distinct author name serves both as the _id column, which Android cursor adapters
        // expect, and as the display name, alongside its song count. The filter is checked against
        // both the raw and the stripped name columns, and Constants.LIMIT caps the rows returned.
        val authorSelect = ("" +
                "\n                 select DISTINCT " + Constants.SONG_TABLE_NAME + "." + Constants.SONG_AUTHOR_NAME + " as " + "_id , " + Constants.SONG_TABLE_NAME + "." + Constants.SONG_AUTHOR_NAME + " as  " + Constants.AUTHOR_NAME_SELECT + ",  count (*) as " + Constants.AUTHOR_COUNT + "\n" +
                "                  from " + Constants.SONG_TABLE_NAME + "\n" +
                "                  where (\n" +
                "                  " + Constants.SONG_TABLE_NAME + "." + Constants.SONG_AUTHOR_NAME + " like ?\n" +
                "                  or\n" +
                "                  " + Constants.SONG_TABLE_NAME + "." + Constants.SONG_AUTHOR_NAME_STRIPPED + " like ?\n" +
                "                  )\n" +
                "                  group by " + Constants.SONG_AUTHOR_NAME + "\n" +
                "                  " + Order.AUTHOR.sql + "\n" +
                "                  " + Constants.LIMIT + "\n" +
                "            ").trimIndent()

        val db = readableDatabase
        // The filter is wrapped in % on both sides to make a substring match, and the same value
        // is bound to both placeholders.
        return db.rawQuery(authorSelect, arrayOf("%$filter%", "%$filter%"))
    }

    /**
     * Removes every song with this author name from the song table, unlike delete(Author), which
     * works on the author table.
     */
    fun delete(authorName: String) {
        val db = writableDatabase
        db.delete(Constants.SONG_TABLE_NAME, Constants.SONG_AUTHOR_NAME + " = ? ", arrayOf(authorName))
    }

    /**
     * Counts the rows of the unfiltered author-names query, so the result is capped by
     * Constants.LIMIT.
     */
    val authorCount: Int
        get() {
            val c = getAuthorNamesCursor()
            val toReturn = c.count
            DbUtil.closeQuietly(c)
            return toReturn
        }
}
