/*
 * Serves authors from the SQLite author DAO. The two lookups turn the DAO's cursor into name and
 * song-count pairs through readAuthors. Rename and delete pass straight through to the DAO.
 */
package repository

import android.database.Cursor
import app.database.DbSchema
import app.database.mapRows
import app.store.AuthorDao
import eu.belvilix.zpevnik.bo.AuthorWithSize

/**
 * The authors store over the SQLite author queries (names with their song counts).
 */
class AuthorRepositoryImpl(private val dao: app.database2.AuthorDao) : AuthorDao {
    override fun findAuthors(query: String) = readAuthors(dao.queryAuthorsLike(query))

    override fun listAuthors() = readAuthors(dao.queryAllAuthors())

    override fun renameAuthor(oldName: String, newName: String) {
        dao.renameAuthor(oldName, newName)
    }

    override fun deleteAuthor(name: String) = dao.deleteAuthor(name)

    /**
     * Columns are found by their alias, so the query must select DbSchema.nameAlias and
     * DbSchema.countAlias. getColumnIndexOrThrow throws if either is absent.
     */
    private fun readAuthors(cursor: Cursor) = cursor.mapRows {
        AuthorWithSize(
            it.getString(it.getColumnIndexOrThrow(DbSchema.nameAlias)),
            it.getInt(it.getColumnIndexOrThrow(DbSchema.countAlias))
        )
    }
}
