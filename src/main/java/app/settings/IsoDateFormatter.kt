/*
 * Formats a Date as an ISO-8601 UTC timestamp, either with a literal 'Z' suffix or with an XXX
 * offset. formatSafe tries the 'Z' form first and falls back to the offset form. It returns null
 * when the date is null or both attempts fail.
 */
package app.settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Formats `Date` instances to ISO-8601 strings.
 */
object IsoDateFormatter {
    /**
     * The default is evaluated on each call, so omitting the argument formats the current time.
     */
    fun formatSafe(date: Date? = Date(System.currentTimeMillis())): String? {
        var value: String? = null
        if (date != null) {
            try {
                value = formatZulu(date)
            } catch (_: Exception) {
                try {
                    value = formatWithOffset(date)
                } catch (fallbackException: Exception) {
                }
            }
        }

        return value
    }

    fun formatWithOffset(date: Date): String {
        // A new SimpleDateFormat is made per call because instances hold mutable state and are not
        // thread-safe.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"))
        return formatter.format(date)
    }

    fun formatZulu(date: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        // The quoted 'Z' is literal text, and the Zulu zone makes the digits UTC so that they
        // match it.
        formatter.setTimeZone(TimeZone.getTimeZone("Zulu"))
        return formatter.format(date)
    }
}
