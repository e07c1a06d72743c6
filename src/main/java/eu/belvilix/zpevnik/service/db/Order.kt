/*
 * Sort orders for song lists, each holding the column it sorts on, its SQL ordering fragment, its
 * name in settings and the select column set to use. The random orders have no sort column or
 * settings name. map turns a stored settings name back into an order, and random() swaps any order
 * for one of the two random variants.
 */
package eu.belvilix.zpevnik.service.db

import eu.belvilix.zpevnik.bo.Song

enum class Order(val columnName: String?,
                 val sql: String,
                 val settings: String?,
                 val songSelectColumns: String) {
    AUTHOR(Constants.SONG_AUTHOR_NAME, Constants.ORDER_AUTHOR, Constants.AUTHOR_SETTINGS_NAME, Constants.SONG_SELECT_COLUMNS),
    SONG(Constants.SONG_NAME, Constants.ORDER_SONG, Constants.SONG_SETTINGS_NAME, Constants.SONG_SELECT_COLUMNS_SONG_FIRST),
    RANDOM_AUTHOR(null, Constants.RANDOM_ORDER, null, Constants.SONG_SELECT_COLUMNS),
    RANDOM_SONG(null, Constants.RANDOM_ORDER, null, Constants.SONG_SELECT_COLUMNS_SONG_FIRST),
    UPDATED_AT(Constants.UPDATED_AT, Constants.ORDER_UPDATED_AT, Constants.UPDATED_AT_SETTINGS_NAME, Constants.SONG_SELECT_COLUMNS_SONG_FIRST),
    CREATED_AT(Constants.CREATED_AT, Constants.ORDER_CREATED_AT, Constants.CREATED_AT_SETTINGS_NAME, Constants.SONG_SELECT_COLUMNS_SONG_FIRST);

    fun getValue(song: Song): String {
        return when (this) {
            // An AUTHOR-ordered song without an author name throws here; every other order, the
            // random ones included, uses the song name.
            AUTHOR -> song.authorName!!
            else -> song.name
        }
    }

    fun random(): Order = when (this) {
        // UPDATED_AT and CREATED_AT, like the author orders, fall to RANDOM_AUTHOR.
        SONG, RANDOM_SONG -> RANDOM_SONG
        else -> RANDOM_AUTHOR
    }

    companion object {
        fun map(name: String): Order = when (name) {
            Constants.AUTHOR_SETTINGS_NAME -> AUTHOR
            "songy", Constants.SONG_SETTINGS_NAME -> SONG
            Constants.UPDATED_AT_SETTINGS_NAME -> UPDATED_AT
            Constants.CREATED_AT_SETTINGS_NAME -> CREATED_AT
            else -> SONG
        }
    }
}
