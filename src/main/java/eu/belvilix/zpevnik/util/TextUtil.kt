package eu.belvilix.zpevnik.util

import app.text.AccentStripper

object TextUtil {

    @JvmStatic
    fun createId(name: String): String {
        // Escaping runs after this step, so its output may still contain markup characters.
        val raw = AccentStripper.removeAccents(name)
        // Lowercasing follows escaping, and each run of whitespace becomes one hyphen.
        return encodeAttribute(raw).lowercase().replace("\\s+".toRegex(), "-")
    }

    fun basename(filename: String): String {
        var out = filename
        // Only '/' splits path segments, so a backslash stays in the name.
        val start = out.lastIndexOf("/")
        if (start >= 0) {
            out = out.substring(start + 1)
        }

        // The query is cut after the directory part is dropped, so "a/b.mp3?x=1" gives "b.mp3".
        if (out.contains("?")) {
            val end = out.indexOf("?")
            out = out.substring(0, end)
        }


        return out
    }

    /**
     * <p>Escapes the characters in a {@code String} so that it can be
     * stored as an attribute in an XML document.</p>
     * <p>
     * <p>For example: {@code board="O'Neill"}. Both double and single
     * quotes will be escaped.
     * </p>
     * <p>
     * TODO: something faster (using bit operations on word size) would be excellent!!
     *
     * @param str
     * the string
     * @return the escaped string
     */
    fun encodeAttribute(str: String): String {
        val strLen = str.length
        if (strLen == 0) {
            return str
        }
        val out = StringBuilder()

        for (i in 0 until strLen) {
            val ch = str[i]
            // Each '&' is escaped, including existing entities, so "&amp;" becomes "&amp;amp;".
            when (ch) {
                '&' -> out.append("&amp;")
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&apos;")
                else -> out.append(ch)
            }
        }

        return out.toString()
    }
}
