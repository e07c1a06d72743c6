/*
 * Holds the string keys for intent extras and the custom action names. The screens that build
 * intents and the screens that read them share these keys, so a reader finds a value only under
 * the same key the writer used.
 */
package eu.belvilix.zpevnik.util

object IntentParameters {

    val SONG_EXTRA = "song"

    val SONG_ID_EXTRA = "song_id"

    val SONG_FOR_LIST_EXTRA = "song_for_list"

    val POSITION_EXTRA = "position"

    val TYPE_EXTRA = "type"

    val PLAYLIST_EXTRA = "playlist"

    val PUBLIC_PLAYLIST_EXTRA = "public_playlist"

    val AUTHOR_NAME_EXTRA = "authorName"

    val AUTHOR_EXTRA = "author"

    /**
     * id of playlist on server_page
     */
    val PLAYLIST_SERVER_ID = "playlist_server_id"

    /**
     * The key's value is "user_id", not the property name.
     */
    val OWNER = "user_id"

    val ACTION_DISPLAY_SONG = "eu.belvilix.zpevnik.DISPLAY_SONG"

    val SONGS_EXTRA = "SONGS_EXTRA_LIST"

    val PLAYLISTS_EXTRA = "PLAYLISTS_EXTRA_LIST"

    val SEARCH_TYPE = "search_type"

    val SONG_TYPE = "song_type"

    val ACTION_RUN_COMMAND = "eu.belvilix.zpevnik.ACTION_RUN_COMMAND"

    val ENTERED_RANDOM_EXTRA = "random_song"

    val CHORD_EXTRA = "chord"

    val COMMAND_EXTRA = "COMMAND_EXTRA"

}
