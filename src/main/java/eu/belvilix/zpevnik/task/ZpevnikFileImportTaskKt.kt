/*
 * Builds the XML parser used for file import, wired to a listener chain that handles the imported
 * data. androidFileImportSyncListener nests the listeners: WrapAndThrowListener outermost, then
 * FixOwnerSyncListener given toOwner, then a ListSyncListener holding console, save and
 * notification listeners. The JvmName annotation fixes the facade class name Java callers use for
 * these functions.
 */
@file:JvmName("ZpevnikFileImportTaskKt")

package eu.belvilix.zpevnik.task

import android.content.Context

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.importexport.ZpevnikatorXMLParser
import eu.belvilix.zpevnik.service.SyncType
import eu.belvilix.zpevnik.service.listener.NotificationSyncListener
import eu.belvilix.zpevnik.service.listener.SaveSyncListener
import eu.belvilix.zpevnik.sync.ConsoleSyncListener
import eu.belvilix.zpevnik.sync.FixOwnerSyncListener
import eu.belvilix.zpevnik.sync.ListSyncListener
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.WrapAndThrowListener

/**
 * The default toOwner is read from settings on each call, so it follows the current setting rather
 * than a value fixed at load time.
 */
fun makeXmlParser(
    context: Context,
    toOwner: Int = ZpevnikApplication.settings.ownerId
): ZpevnikatorXMLParser {
    return ZpevnikatorXMLParser(
        androidFileImportSyncListener(
            context,
            toOwner
        )
    )
}

fun androidFileImportSyncListener(
    context: Context,
    toOwner: Int = ZpevnikApplication.settings.ownerId
): SyncListener<ServerId> {
    // Nesting order is outermost to innermost; the three inner listeners are held in a
    // ListSyncListener, and the notification listener is tagged as a file import.
    return WrapAndThrowListener(
        FixOwnerSyncListener(
            ListSyncListener(
                ConsoleSyncListener(),
                SaveSyncListener(),
                NotificationSyncListener(
                    context,
                    SyncType.FILE_IMPORT
                )
            ),
            toOwner
        )
    )
}
