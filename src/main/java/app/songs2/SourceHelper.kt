/*
 * Joins author search and author song listing into one type.
 */
package app.songs2

import app.source.AuthorSearch
import app.source.AuthorSongsSource

interface SourceHelper : AuthorSearch, AuthorSongsSource
