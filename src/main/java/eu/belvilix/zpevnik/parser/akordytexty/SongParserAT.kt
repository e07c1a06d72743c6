/*
 * Fetches a song's printable page, keeps the PRE text, and rewrites txt4-tagged chords in
 * brackets.
 */
package eu.belvilix.zpevnik.parser.akordytexty

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.parser.ISongParser
import java.net.URL

class SongParserAT : AbstractATParser(), ISongParser {
    private fun parseContent1(html: String): String =
            html.returnAfter("<PRE>").returnBefore("</PRE>").trim()

    /**
     * Moves a CRLF before a closing txt4 to a newline after it, then turns each txt4 element into
     * bracketed text, e.g. <txt4 class=x>Am</txt4> becomes [Am].
     */
    private fun parseContent2(html: String): String =
            html.replace("\r\n<\\/txt4>".toRegex(), "<\\/txt4>\n").replace("<txt4[^>]*>([^<]*)<\\/txt4>".toRegex(), "[$1]").trim()

    fun getPrintOrigin(song: Song) = URL("${baseUrl}tisk.php?tr=&id_skladby=${song.id}")

    override fun getContent(song: Song): Song {
        return AbstractParser.getContent(this, song)
    }

    override fun getStringContent(song: Song) =
            parseContent2(parseContent1(getHTTPContent(getPrintOrigin(song))))
}
