/*
 * Removes or wraps lines that begin with '#': stripComments deletes each such line together with
 * its preceding newline, and markupComments wraps each one's text in comment tags.
 */
package app.settings

object CommentProcessor {
    fun stripComments(original: String): String {
        var ret = if (original.startsWith("#")) {
            // Without MULTILINE, '^' matches only at the very start, so a leading comment leaves
            // its newline behind; the second replace drops it, e.g. "#a\nb\n#c" gives "b".
            original.replace("(^|\n)#([^\n]*)".toRegex(), "")
            .replace("^\n".toRegex(), "")
        } else original.replace("(^|\n)#([^\n]*)".toRegex(), "")
        return ret
    }

    fun markupComments(text: String): String {
        val ret = text.replace("^#(.*)$".toRegex(RegexOption.MULTILINE), "<comment>$1</comment>")
        return ret
    }
}
