package database

import app.settings.ItemType
import eu.belvilix.zpevnik.bo.SearchType

/**
 * The title order of an exported song's file name: the author first when searching by authors,
 * else the song first.
 */
fun getSongFileSettings(searchType: SearchType): ItemType =
    if (searchType == SearchType.AUTHORS) ItemType.AUTHOR else ItemType.SONG
