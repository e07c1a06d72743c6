/*
 * Base for sync jobs that need the app context and the song and playlist database services, which
 * are taken from the shared DbServiceFactory instance at construction.
 */
package eu.belvilix.zpevnik.service

import android.content.Context

import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.service.db.bo.PlaylistDbService
import eu.belvilix.zpevnik.service.db.bo.SongDbService
import eu.belvilix.zpevnik.service.listener.NotificationSyncListener
import eu.belvilix.zpevnik.sync.AbstractSync
import eu.belvilix.zpevnik.sync.SyncListener

abstract class SyncServiceProvider<T : ServerId>(
        protected val context: Context,
        syncType: SyncType,
        listener: SyncListener<T> = NotificationSyncListener(context, syncType))
    : AbstractSync<T>(listener) {

    protected var songDbService: SongDbService
    protected var playlistDbService: PlaylistDbService

    init {
        songDbService = DbServiceFactory.instance.songService
        playlistDbService = DbServiceFactory.instance.playlistService
    }
}
