/*
 * Reads and saves SongSettings keyed by server id plus song code, and get returns a nullable
 * result.
 */
package eu.belvilix.zpevnik.service

import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.iface.ServerId

interface ISongSettingsService {
  operator fun get(serverId: ServerId, songCode: String): SongSettings?
  fun saveOrUpdate(songSettings: SongSettings)
}
