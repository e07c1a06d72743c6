/*
 * Playlist record with a UUID id, an owner and an optional server id. Both timestamps default to
 * dateTimeNow() when the object is made. Only updatedAt can be reassigned.
 */
package eu.belvilix.zpevnik.bo

data class ImmutablePlaylist(override val id: UuidV4,
                             override val ownerId: Int,
                             override val serverId: Int? = null,
                             override val name: String,
                             override val createdAt: TimeStampUtc = dateTimeNow(),
                             override var updatedAt: TimeStampUtc = dateTimeNow(),
                             override val size: Int = 0) : Playlist {
    /**
     * Takes id, owner and server id from the PlaylistId and fresh timestamps from the defaults.
     */
    constructor(playlistId: PlaylistId, name: String, size: Int) : this(playlistId.id, playlistId.ownerId, playlistId.serverId, name, size = size)
    /**
     * Copies the other playlist but uses the given ownerId. Its createdAt and updatedAt are reset
     * to now instead of copied.
     */
    constructor(playlist: Playlist, ownerId: Int) : this(playlist.id, ownerId, playlist.serverId, playlist.name, size = playlist.size)
}
