/*
 * Declares author search and listing that return AuthorWithSize entries, plus renaming and
 * deleting authors by name.
 */
package app.store

import eu.belvilix.zpevnik.bo.AuthorWithSize

interface AuthorDao {
    fun findAuthors(query: String):List<AuthorWithSize>

    fun listAuthors(): List<AuthorWithSize>

    fun renameAuthor(oldName: String, newName: String)

    fun deleteAuthor(name: String)
}
