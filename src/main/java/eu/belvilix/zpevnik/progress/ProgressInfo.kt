/*
 * Holds one progress report for ProgressListener.update: an integer value, a message, whether the
 * value is a percentage and an optional context object.
 */
package eu.belvilix.zpevnik.progress

class ProgressInfo @JvmOverloads constructor(value:Int, val msg:String, val isPercentage: Boolean = true, val contextObject: Any? = null) {

  val value: Int

  /**
   * toInt truncates toward zero, so 42.9f becomes 42.
   */
  constructor(value:Float, msgId: String, isPercentage: Boolean, contextObject: Any?): this(value.toInt(), msgId, isPercentage, contextObject)

  /**
   * Uses the primary defaults: percentage true, no context object.
   */
  constructor(value:Float, msgId: String): this(value.toInt(), msgId)

  init {
    this.value = value
  }

  override fun toString(): String {
    return ("ProgressInfo [value=" + value + ", msgId=" + msg
        + ", percentage=" + isPercentage + ", contextObject=" + contextObject + "]")
  }

  companion object {

    private const val serialVersionUID = 2872219913730715727L
  }
}
