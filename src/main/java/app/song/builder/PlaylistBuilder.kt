/*
 * Accumulates playlist fields mutably and turns them into immutable playlist objects. The creation
 * and update timestamps default to the time the builder was constructed.
 */
package app.song.builder

import time.Timestamp
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.dateTimeNow
import eu.belvilix.zpevnik.bo.iface.ServerId

data class PlaylistBuilder<T : ServerId>(
  var id: String? = null,
  private var serverId: Int? = null,
  var name: String? = null,
  private var ownerId: Int = Owner.DEFAULT_OWNER_ID,
  private var songs: List<T> = mutableListOf(),
  private var createdAt: Timestamp = dateTimeNow(),
  private var updatedAt: Timestamp = dateTimeNow(),
) {

  /**
   * Throws if id or name is still null.
   */
  fun toPlaylist(): Playlist =
    ImmutablePlaylist(
      id = id!!,
      name = name!!,
      serverId = serverId,
      ownerId = ownerId,
      createdAt = createdAt,
      updatedAt = updatedAt,
    )

  /**
   * Builds the plain playlist first, so the same id and name requirements apply, then merges it
   * with the builder's songs list.
   */
  fun toFullyLoadedPlaylist(): PlaylistFullyLoaded = PlaylistFullyLoaded.merge(
    toPlaylist(),
    songs as List<Song>,
  )

  /**
   * Unlike toPlaylist, a missing name becomes an empty string here, so only id must be set. The
   * stored songs are not passed on; a fresh empty list is given instead.
   */
  fun toPlaylistWithIds(): PlaylistWithIds = PlaylistWithIds(
    ImmutablePlaylist(
      id = id!!,
      name = name ?: "",
      serverId = serverId,
      ownerId = ownerId,
      createdAt = createdAt,
      updatedAt = updatedAt,
    ),
    mutableListOf(),
  )
}
