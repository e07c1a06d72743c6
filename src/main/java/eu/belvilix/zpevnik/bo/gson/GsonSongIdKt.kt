/*
 * Converts between any ServerId and GsonSongId: the source type leaves as its string name and
 * comes back through a KnownSourceType lookup, and a missing owner id becomes
 * Owner.DEFAULT_OWNER_ID.
 */
@file:JvmName("GsonSongIdKt")

package eu.belvilix.zpevnik.bo.gson

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.iface.ServerId

fun ServerId.toGsonSongId() = GsonSongId(
        id = id,
        source = source.stringName,
        serverId = serverId,
        ownerId = ownerId
)

fun GsonSongId.toSongId() = SongId(
        id = id,
        source = KnownSourceType[source],
        ownerId = ownerId ?: Owner.DEFAULT_OWNER_ID,
        serverId = serverId
)
