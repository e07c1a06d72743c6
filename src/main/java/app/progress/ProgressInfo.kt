/*
 * Holds one progress update: an integer value, a message, whether the value is a percentage, and
 * an optional context object.
 */
package app.progress

class ProgressInfo(
        val value: Int, val msg: String,
        private val percentage: Boolean = true,
        val contextObject: Any? = null
) {

    /**
     * f.toInt() truncates toward zero, so 42.9f is stored as 42.
     */
    constructor(f: Float, msgId: String) : this(f.toInt(), msgId, true, null)
    constructor(f: Float, msgId: String, percentage: Boolean, contextObject: Any?) : this(f.toInt(), msgId, percentage, contextObject)

    override fun toString(): String {
        return "ProgressInfo [value=" + value + ", msgId=" + msg + ", percentage=" + percentage + ", contextObject=" + contextObject + "]"
    }

    companion object
}
