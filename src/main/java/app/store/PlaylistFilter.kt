package app.store

/**
 * Playlists whose name contains the query.
 */
data class PlaylistFilter(val query: String)
