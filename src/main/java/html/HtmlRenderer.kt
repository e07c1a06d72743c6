/*
 * Renders a song as HTML. Each text line is HTML-escaped, and its bracketed chords are turned into
 * chord links through the chord template. Comment tags become spans, and the result fills the main
 * template together with the title, the CSS classes chosen by the display settings and the font.
 * formatHtml drives the whole path and calls formatHtmlChords once per chord match. Both templates
 * come from the same loader; the chord template is read once, lazily, and reused for every chord
 * of every song.
 */
package html

import android.text.TextUtils
import app.settings.MessageFormatter
import eu.belvilix.zpevnik.formatter.SongFormatter
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.text.SongText
import eu.belvilix.zpevnik.util.templates.TemplateLoader

/**
 * Fills the theme's main.html ({{title}}, {{body}}, {{classes}}, {{font}}) with the song; each
 * chord goes through chords.html ({{chord}}, {{href}}) as a chord:// link.
 */
internal class HtmlRenderer(private val messages: MessageFormatter, private val layout: TemplateLoader) : SongFormatter() {
    companion object {
        const val CHORD_PREFIX = SongFormatter.CHORD_URL_PROTOCOL
        /**
         * Matches one bracketed chord such as "[Ami]". Group 1 holds the text between the brackets
         * and may be empty, so "[]" also matches and gives an empty chord.
         */
        private val CHORD = "\\[([^\\]]*)]".toRegex()
        /**
         * Runs on text that is already escaped, so it looks for the escaped tag form. The match is
         * non-greedy, so two comments on one line become two spans and not one.
         */
        private val COMMENT = "&lt;comment&gt;(.*?)&lt;/comment&gt;".toRegex()
    }

    private val chordTemplate by lazy { layout.getChords() }

    private fun htmlDecode(s: String): String =
        s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

    /**
     * The chord text is escaped separately for each use: with the chord prefix inside the href,
     * and alone as the visible label.
     */
    override fun formatHtmlChords(chords: String): String =
        chordTemplate.replace("{{href}}", TextUtils.htmlEncode(CHORD_PREFIX + chords))
            .replace("{{chord}}", TextUtils.htmlEncode(chords))

    override fun formatHtml(text: SongText): String {
        val body = text.text.lines().joinToString("\n") { line ->
            val html = CHORD.replace(TextUtils.htmlEncode(line)) {
                formatHtmlChords(htmlDecode(it.groupValues[1]))
            }
            "<div class=\"line\">" + COMMENT.replace(html, "<span class=\"comment\">$1</span>") + "&#8203;</div>"
        }
        val s = text.settings
        // Only flags that are set add a class, and a null theme is dropped by listOfNotNull. For
        // example, theme "dark" with bold and resize on gives "dark bold resize".
        val classes = listOfNotNull(s.theme, "bold".takeIf { s.isBold }, "columns".takeIf { s.isMultipleColumns },
            "resize".takeIf { s.isResizeChords }).joinToString(" ")
        return layout.getMain().replace("{{title}}", TextUtils.htmlEncode(text.title))
            .replace("{{classes}}", classes).replace("{{font}}", s.font.ifEmpty { SongDisplaySettings.DEFAULT.font })
            .replace("{{body}}", body)
    }

    /**
     * Same result as formatHtml.
     */
    fun render(text: SongText): String = formatHtml(text)
}

internal object HtmlRendererFactory {
    fun create(messages: MessageFormatter, layout: TemplateLoader) = HtmlRenderer(messages, layout)
}
