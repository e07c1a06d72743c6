package app.xml

import android.content.Context
import app.notification.SyncRepositoryListener
import app.notification.SyncProgressNotifier
import app.songs2.NotificationType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.ConsoleSyncListener
import eu.belvilix.zpevnik.sync.FixOwnerSyncListener
import eu.belvilix.zpevnik.sync.ListSyncListener
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.WrapAndThrowListener

/**
 * The listener a file import feeds (as the older task/ZpevnikFileImportTaskKt.androidFileImportSyncListener):
 * songs, playlists and their songs are stored under the owner [importTargetId]; events and errors are logged
 * and shown in the file import's notification.
 */
fun createImportListener(context: Context, importTargetId: Int): SyncListener<ServerId> =
    WrapAndThrowListener(FixOwnerSyncListener(ListSyncListener(ConsoleSyncListener(), SyncRepositoryListener(),
        SyncProgressNotifier(context, NotificationType.FILE_IMPORT)), importTargetId))
