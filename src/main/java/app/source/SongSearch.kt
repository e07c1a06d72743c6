/*
 * Single-method contract, usable as a lambda, returning songs that match a text query.
 */
package app.source

import eu.belvilix.zpevnik.bo.Song

fun interface SongSearch {

    fun searchSongs(query: String): List<Song>
}
