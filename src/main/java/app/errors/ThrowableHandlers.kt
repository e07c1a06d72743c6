/*
 * Holds a process-wide, replaceable throwable handler. By default, the handler prints each
 * throwable to ConsoleLog.
 */
package app.errors

import util.log.ConsoleLog

private var handler = { throwable: Throwable ->
    ConsoleLog.print("Swalloed throwable:")
    ConsoleLog.print(throwable)
}

fun getHandler() = handler

fun setHandler(newHandler: (Throwable) -> Unit) {
    handler = newHandler
}
