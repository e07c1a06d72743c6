/*
 * Fetches a song's printable page by its id and reduces it to the plain text inside the pre block,
 * with chord spans written in brackets. getContent passes this parser and the song to
 * AbstractParser.getContent.
 */
package eu.belvilix.zpevnik.parser.kytarovenebe

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.parser.ISongParser
import java.io.IOException
import java.net.URL
import java.text.ParseException

class SongParserKN : AbstractKNParser(), ISongParser {
    private fun getPrintOrigin(song: Song): URL = URL(baseUrl + "tiskni-tabulaturu.php?id=" + song.id)
    private fun parseContent(html: String?): String {
        var t = returnAfter(html!!, "<pre id=\"pre\">")
        // Drops the rest of the line that holds the opening tag, so the text starts on the next
        // line.
        t = returnAfter(t, "\n")
        t = returnBefore(t, "</pre>")
        // For example, <span class="c">Am</span> becomes [Am]. Spans that contain other tags are
        // left as they are.
        return t.replace("<span [^>]*>([^<]*)<\\/span>".toRegex(), "[$1]")
            .trim { it <= ' ' }
    }

    @Throws(IOException::class, ParseException::class)
    override fun getContent(song: Song): Song {
        return AbstractParser.getContent(this, song)
    }

    @Throws(IOException::class, ParseException::class)
    override fun getStringContent(song: Song): String {
        return parseContent(getHTTPContent(getPrintOrigin(song)))
    }
}
