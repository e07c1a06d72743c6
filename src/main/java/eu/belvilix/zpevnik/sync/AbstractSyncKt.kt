/*
 * Runs block between onStarted and onFinished. Any Exception, including one thrown by onStarted or
 * onFinished, goes to onException, and the function then returns null.
 */
@file:JvmName("AbstractSyncKt")

package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.iface.ServerId

/**
 * Start the synchronization action on listener
 */
fun <T, D : ServerId> startListener(
    listener: SyncListener<out D>,
    first: Int? = null,
    second: Int? = null,
    block: () -> T,
): T? {
    return try {
        listener.onStarted(first, second)
        block().also { listener.onFinished() }
    } catch (e: Exception) {
        listener.onException(e)
        null
    }
}
