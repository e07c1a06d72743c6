/*
 * Maps a sort order to the item type it lists; UPDATED_AT and CREATED_AT return the caller's
 * default.
 */
package app.database

import app.settings.ItemType

fun SortOrder.toSortBy(default: ItemType = ItemType.SONG): ItemType {
    return when (this) {
        SortOrder.AUTHOR, SortOrder.RANDOM_AUTHOR -> ItemType.AUTHOR
        SortOrder.SONG, SortOrder.RANDOM_SONG -> ItemType.SONG
        else -> default
    }
}
