/*
 * Turns a Supermusic song page, fetched by song id, into author data and chord-marked lyrics.
 * getPage downloads the page and checks it for the blocked-content marker. parseAuthor reads the
 * author's numeric id from the discussion link and the name from the yellow-font heading.
 * parseText cuts out the lyrics cell, strips script and line-break markup, and rewrites chord
 * links as bracketed chords.
 */
package eu.belvilix.zpevnik.parser.supermusic

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.util.SongChordDetector
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Pattern

class NewNoLibrarySongParser : AbstractSupermusicParser(), ISongParser {

    companion object {
        private const val AUTHOR_START = "<big><font color=yellow>"
        private const val TEXT_START = "td bgcolor=#EEEEEE width=100% class=piesen><font color=black>"
        /**
         * Group 1 captures the numeric author id from the discussion link.
         */
        private val AUTHOR_ID_PATTERN: Pattern = Pattern.compile("skupina.php\\?idskupiny=([0-9]*)&action=diskusia")
    }

    private fun parseAuthor(text: String): Author {
        val matcher = AUTHOR_ID_PATTERN.matcher(text)
        matcher.find()

        val name = parseAutorName(text)
        val authorId = matcher.group(1).trim()

        return Author(authorId, name, sourceType)
    }

    /**
     * The name is the text after the first yellow-font marker, up to the next closing font tag,
     * trimmed.
     */
    private fun parseAutorName(text: String): String {
        val startName: Int = text.indexOf(AUTHOR_START)+AUTHOR_START.length
        val namePart: String = text.substring(startName)
        val endName: Int = namePart.indexOf("</font>")
        return namePart.substring(0, endName).trim()
    }

    /**
     * The text runs from the first TEXT_START marker to the last closing font/cell/row sequence; a
     * script block inside it is cut around its markers.
     */
    private fun parseText(text: String): String {
        val startText: Int  = text.indexOf(TEXT_START)+TEXT_START.length
        val endText: Int = text.lastIndexOf("</font></td></tr>")

        var subText = text.substring(startText, endText)
        if (subText.contains("</SCRIPT>"))
            subText = returnAfter(subText, "</SCRIPT>")
        if (subText.contains("<script LANGUAGE=\"JavaScript\">"))
            subText = returnBefore(subText, "<script LANGUAGE=\"JavaScript\">")

        // Line breaks are turned into newlines before CRLF is folded, and chords come last, so `<a
        // class=sup href=x>Am</a>` ends as `[Am]`.
        return removeHtml(subText)
                .trim()
                .replace(Regex("\r\n"),"\n")
                .replace(Regex(CHORD_REGEX),"[$1]")

    }

    override fun getContent(song: Song): Song {
        // The author is read from the whole page (the parsed text no longer holds it), the text from its body.
        val page = getPage(song)
        // The page is fetched once and used by both parsers; each helper returns a Song, so the
        // result of fillAuthor is what setText gets.
        var song = SongUtil.fillAuthor(song, parseAuthor(page))
        song = SongChordDetector.setText(song, parseText(page))
        return song
    }

    protected fun getContentUrl(id: String): URL {
        return URL("$baseUrl/skupina.php?action=piesen&idpiesne=$id")
    }

    /**
     * Fetches the page again and returns only the cleaned text, without author data.
     */
    override fun getStringContent(song: Song): String = parseText(getPage(song))

    /**
     * On a page holding the blocked marker, raiseBlockedError is called before the content is
     * returned.
     */
    private fun getPage(song: Song): String {
        val content = getHTTPContent(getContentUrl(song.id))
        if (content.contains("Tento obsah bol zablokovan"))
            raiseBlockedError()
        return content
    }

    private val CHORD_REGEX = "<a class=sup [^>]*>([^<]*)</a>"

    /**
     * A break followed by whitespace is removed with that one character before bare breaks become
     * newlines, so "x<br>\r\ny" and "x<br>y" both end as "x\ny".
     */
    protected fun removeHtml(content: String): String {
        return content
                .replace(Regex("<br />\\s"), "")
                .replace(Regex("<br />"), "\n")
                .replace(Regex("<br>\\s"), "")
                .replace(Regex("<br>"), "\n")
                .replace(Regex("<sup>"), "")
                .replace(Regex("</sup>"), "")
    }

}
