/*
 * Duration stores a whole number of seconds and prints it as H:MM:SS or MM:SS. Its companion
 * parses text into seconds as a Long. Text that fully matches HOURS_MINUTES_SECONDS is split
 * through ParseResult. Any other text is read as a float and cut down to a whole number, or it
 * fails.
 */
package eu.belvilix.zpevnik.bo

import java.io.Serializable

data class Duration(val seconds: Int) : Serializable {
    companion object {
        @JvmStatic
        fun fromStringOrNull(string: String?): Long? =
            if (string.isNullOrBlank()) {
                null
            } else {
                secondsFromString(string.trim())
            }

        /**
         * The groups are optional hours, optional two-digit minutes, one or two digits of seconds,
         * and a fraction after a dot.
         */
        val HOURS_MINUTES_SECONDS = Regex("(?:([0-9]{1,2}):)?(?:([0-9]{2}):)?([0-9]{1,2})(?:\\.([0-9]*))?")

        @JvmStatic
        fun secondsFromString(text: String): Long {
            if (HOURS_MINUTES_SECONDS.matches(text)) {
                // This is reached only after a full match, so ParseResult's replace calls each
                // yield one group's text. A missing group yields an empty string, which becomes 0
                // here.
                val res = ParseResult(text)
                val hours = res.hours.toIntOrNull() ?: 0
                val minutes = res.minutes.toIntOrNull() ?: 0
                val seconds = res.seconds.toInt()
                val millisString = HOURS_MINUTES_SECONDS.replace(text, "$4")
                val millis = millisString.toIntOrNull()?.let {
                    it / Math.pow(10.0, 3.0 - millisString.length)
                } ?: 0

                return (hours * 60 * 60 + minutes * 60 + seconds).toLong()
            }
            fun fail(): Nothing = throw IllegalArgumentException("Not duration: $text")
            // For example, "125" does not match because seconds allow only two digits, so it is
            // read as 125. Text that is not a number throws IllegalArgumentException.
            return text.toFloatOrNull()?.toLong() ?: fail()
        }

        data class ParseResult(val text: String) {
            /**
             * For "3:45" the first group takes "3" and the second stays empty. For "1:02:05" the
             * groups are "1", "02" and "05".
             */
            val g1 = HOURS_MINUTES_SECONDS.replace(text, "$1")
            val g2 = HOURS_MINUTES_SECONDS.replace(text, "$2")
            val g3 = HOURS_MINUTES_SECONDS.replace(text, "$3")
            val g4 = HOURS_MINUTES_SECONDS.replace(text, "$4")

            // a single leading group means minutes:seconds
            private val noHours = g1.isNotBlank() && g2.isBlank()
            val hours = if (noHours) "" else g1
            val minutes = if (noHours) g1 else g2
            val seconds = g3
            init {
                with("$g1 vs $g2 vs $g3 - $noHours") {
                    println(this)
                }
            }
        }
    }

    val hours: Int
        get() = seconds / (60 * 60)
    /**
     * This is the total number of minutes, not the minutes within the hour. That is why toString
     * applies % 60 when hours are shown.
     */
    val minutes: Int
        get() = seconds / 60
    val remainingSeconds: Int
        get() = seconds % 60

    override fun toString(): String = if (hours > 0) {
        "$hours:${(minutes % 60).toString().padStart(2, '0')}:${remainingSeconds.toString().padStart(2, '0')}"
    } else {
        "${minutes.toString().padStart(2, '0')}:${remainingSeconds.toString().padStart(2, '0')}"
    }
}
