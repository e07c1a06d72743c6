/*
 * Plain holder that satisfies ApiServices by taking each service as a constructor value.
 */
package app.service

data class DataAPIServices(
        override val authService: AuthService,
        override val playlistService: PlaylistService,
        override val searchService: SearchService,
        override val songService: SongService
) : ApiServices
