/*
 * String helpers for file names, XML escaping and slugs. slugify chains accent removal, XML
 * escaping, lowercasing and replacing whitespace with hyphens.
 */
package app.settings

import app.text.AccentStripper
import java.util.Locale

object TextHelper {
    fun extractFileName(filename: String): String {
        var res = filename
        // Example: "a/b/c.mp3?x=1" gives "c.mp3". A name without a slash is kept whole before the
        // query part is cut off.
        val slash = filename.lastIndexOf("/")
        if (slash >= 0)
            res = res.substring(slash + 1)
        if (res.contains("?")) {
            res = res.substring(0, res.indexOf("?"))
        }
        return res
    }

    fun escapeXml(str: String): String {
        val len = str.length
        // An empty string is returned as is, without building a new one.
        if (len == 0) {
            return str
        }

        val sb = StringBuilder()
        for (i in 0..<len) {
            val c = str[i]
            // Covers the five predefined XML entities, so "<a&b>" becomes "&lt;a&amp;b&gt;".
            val meta = when (c) {
                '&' -> "amp"
                '>' -> "gt"
                '<' -> "lt"
                '"' -> "quot"
                '\'' -> "apos"
                else -> null
            }

            if (meta != null) {
                sb.append('&')
                sb.append(meta)
                sb.append(';')
            } else
                sb.append(c)
        }

        return sb.toString()
    }

    @JvmStatic
    fun slugify(name: String): String {
        val noAccents = AccentStripper.removeAccents(name)
        val escaped = escapeXml(noAccents)
        // Escaping runs before hyphenation, so an '&' between words ends up as "-&amp;-" in the
        // slug. Lowercasing uses the device locale.
        return escaped.lowercase(Locale.getDefault()).replace("\\s+".toRegex(), "-")
    }
}
