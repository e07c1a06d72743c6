/*
 * Base for sync tasks over items with server IDs. It reports progress to a listener, which by
 * default is a notifier built for the given notification type. It also hands subclasses the song
 * and playlist DAOs from the shared database.
 */
package app.songs2

import android.content.Context
import app.database2.AppDatabase
import app.database2.PlaylistDao
import app.database2.SongDao
import app.notification.SyncProgressNotifier
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.AbstractSync
import eu.belvilix.zpevnik.sync.SyncListener

abstract class BaseSyncTask<T : ServerId>(
        protected val context: Context,
        syncType: NotificationType,
        listener: SyncListener<T> = SyncProgressNotifier(context, syncType) as SyncListener<T>
) : AbstractSync<T>(listener) {

    protected val songRepository: SongDao = AppDatabase.getInstance().songDao
    protected val playlistRepository: PlaylistDao = AppDatabase.getInstance().playlistDao

}
