/*
 * Base for sync jobs whose start wraps run in startListener, so listener hears about start, finish
 * or failure.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.iface.ServerId

abstract class AbstractSync<T : ServerId>(
    protected open val listener: SyncListener<T>,
) {

    @Throws(Exception::class)
    abstract fun run()

    fun start() {
        startListener(listener) { run() }
    }
}
