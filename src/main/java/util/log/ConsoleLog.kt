/*
 * Prints any value, null included, as one line to standard error.
 */
package util.log

object ConsoleLog {
    fun print(o: Any?) {
        System.err.println(o)
    }
}
