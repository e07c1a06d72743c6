/*
 * Base formatter that returns the message unchanged and ignores args; subclasses can override
 * format.
 */
package app.settings

internal open class MessageFormatter {
    open fun format(message: String, vararg args: String): String {
        return message
    }
}
