/*
 * Holds the string keys shared by intent senders and receivers: two action names and the extra
 * names for songs, playlists, authors, positions, search types and commands. Both sides must use
 * the same constant, because a different string makes the extra read back as missing.
 */
package app.settings

object IntentKeys {
    val displaySongAction = "org.example.zpevnik.DISPLAY_SONG"
    val runCommandAction = "org.example.zpevnik.ACTION_RUN_COMMAND"
    val songExtra = "song"
    val songIdExtra = "song_id"
    val songForListExtra = "song_for_list"
    val positionExtra = "position"
    val typeExtra = "type"
    val playlistExtra = "playlist"
    val publicPlaylistExtra = "public_playlist"
    val authorNameExtra = "authorName"
    val authorExtra = "author"
    val playlistServerIdExtra = "playlist_server_id"
    val userIdExtra = "user_id"
    val songsExtraList = "SONGS_EXTRA_LIST"
    val playlistsExtraList = "PLAYLISTS_EXTRA_LIST"
    val searchTypeExtra = "search_type"
    val songTypeExtra = "song_type"
    val randomSongExtra = "random_song"
    val chordExtra = "chord"
    val commandExtra = "COMMAND_EXTRA"
}
