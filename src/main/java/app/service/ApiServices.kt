/*
 * Bundles the auth, playlist, song and search services behind one accessor.
 */
package app.service

interface ApiServices {
    val authService: AuthService
    val playlistService: PlaylistService
    val songService: SongService
    val searchService: SearchService
}
