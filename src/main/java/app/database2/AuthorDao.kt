/*
 * Reads and edits author rows through the shared SQLite helper, where each row carries an author
 * name, an accent-stripped copy of it and song data, so one author spans many rows.
 * queryAuthorsLike, queryAllAuthors and queryAuthorRows return open cursors that the caller must
 * close. countAuthors and getRandomContextSettings close their own cursors.
 */
package app.database2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import app.database.CursorMapper
import app.database.DbSchema
import app.database.SortOrder
import app.songs2.SourceHelper
import app.text.AccentStripper
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.text.SongContextSettings
import kotlin.random.Random

class AuthorDao(dbSource: SQLiteOpenHelper) : BaseDao<Author, Author>(dbSource), SourceHelper {
    /**
     * Counts the rows that queryAllAuthors returns, one per distinct author name, so the result is
     * also capped by whatever DbSchema.limitClause adds.
     */
    fun countAuthors(): Int {
        val cursor = queryAllAuthors()
        val result = cursor.count
        closeCursor(cursor)
        return result
    }

    @Synchronized
    fun queryAuthorsLike(authorQuery: String) : Cursor {
        // The name column and the accent-stripped column are both matched against the same
        // pattern, so a query hits either spelling. Rows are grouped by name, and countAlias holds
        // how many rows share that name. The input is wrapped in % but not escaped, so a % or _ in
        // it acts as a wildcard.
        val query = """
                 select DISTINCT ${DbSchema.authorTable}.${DbSchema.authorNameColumn} as _id , ${DbSchema.authorTable}.${DbSchema.authorNameColumn} as  ${DbSchema.nameAlias},  count (*) as ${DbSchema.countAlias}
                  from ${DbSchema.authorTable}
                  where (
                  ${DbSchema.authorTable}.${DbSchema.authorNameColumn} like ?
                  or
                  ${DbSchema.authorTable}.${DbSchema.authorAccentColumn} like ?
                  )
                  group by ${DbSchema.authorNameColumn}
                  ${SortOrder.AUTHOR.sql}
                  ${DbSchema.limitClause}
            """.trimIndent()
        return readableDb
            .rawQuery(
                query,
                arrayOf(
                    "%$authorQuery%",
                    "%$authorQuery%",
                )
            )
    }

    /**
     * Matches the name exactly, with no wildcards and no accent folding, and returns one row per
     * matching record in the given order.
     */
    fun queryAuthorRows(authorName: String, order: SortOrder = SortOrder.AUTHOR) : Cursor {
        val query = """
            select DISTINCT ${DbSchema.authorSelectList}
             from ${DbSchema.authorTable}
             where ${DbSchema.authorTable}.${DbSchema.authorNameColumn} = ? 
             ${order.sql}
            """.trimIndent()
        return readableDb.rawQuery(query, arrayOf(authorName))
    }

    fun getRandomContextSettings(authorName: String) : SongContextSettings? {
        val cursor = queryAuthorRows(authorName)
        val songCount = cursor.count
        if (songCount < 1) {
            closeCursor(cursor)
            return null
        }
        // retry until the cursor lands on a random row
        while (!cursor.moveToPosition(Random.nextInt(songCount))) {
        }
        // The picked position lies between 0 and songCount - 1 (0..2 for three songs). It is
        // passed on together with the song and the author name.
        val currentPosition = cursor.position
        val song = CursorMapper.songFromCursor(cursor)
        closeCursor(cursor)
        return SongContextSettings.randomInAuthors(song, authorName, currentPosition)
    }

    fun renameAuthor(oldAuthorName: String, newAuthorName: String) : Int {
        val values = ContentValues()
        values.put(DbSchema.authorNameColumn, newAuthorName)
        // The accent column is rewritten too, so queryAuthorsLike still matches the new name by
        // its unaccented form. The result is the number of rows changed.
        values.put(DbSchema.authorAccentColumn, AccentStripper.removeAccents(newAuthorName))
        return writableDb.update(
            DbSchema.authorTable,
            values,
            DbSchema.authorTable + "." + DbSchema.authorNameColumn + " = ? ",
            arrayOf(oldAuthorName)
        )
    }

    override fun findAuthors(query: String): List<Author> {
        return emptyList()
    }

    override fun findSongsByAuthor(author: Author): List<Song> {
        return emptyList()
    }

    override fun insert(item: Author) {
    }

    /**
     * Removes every row that carries this name, which takes out all of that author's entries.
     */
    fun deleteAuthor(authorName: String) {
        writableDb.delete(
            DbSchema.authorTable,
            DbSchema.authorNameColumn + " = ? ",
            arrayOf(authorName)
        )
    }

    @Synchronized
    fun queryAllAuthors() : Cursor {
        return queryAuthorsLike("")
    }

    fun getSongsByAuthor(authorName: String): List<Song> {
        val cursor = queryAuthorRows(authorName)
        return CursorMapper.songsFromCursor(cursor)
    }

}
