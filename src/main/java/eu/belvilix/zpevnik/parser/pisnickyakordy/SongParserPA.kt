/*
 * Fetches one song's text from the site's print view and turns its markup into plain lyrics with
 * chords in square brackets.
 */
package eu.belvilix.zpevnik.parser.pisnickyakordy

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.parser.ISongParser
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

class SongParserPA : AbstractPAParser(), ISongParser {
    @Throws(MalformedURLException::class)
    private fun getPrintOrigin(song: Song): URL {
        return URL(baseUrl + song.id + "?tmpl=component&print=1&layout=default")
    }

    private fun parseContent(content: String?): String {
        var result = content!!.returnAfter("<div id=\"songtext\">")
        result = result.returnAfter("<pre>")
        result = result.returnBefore("</pre>")
        // Spans with a space on each side are handled first, so those spaces are dropped: "la
        // <span class="c">Am</span> lo" becomes "la[Am]lo". The next rule then catches spans
        // without those spaces.
        result = result.replace(" <span [^>]*>([^<]*)<\\/span> ".toRegex(), "[\$1]")
        result = result.replace("<span [^>]*>([^<]*)<\\/span>".toRegex(), "[\$1]")
        // Any remaining el tags are removed, and their inner text is kept.
        result = result.replace("<el [^>]*>".toRegex(), "")
        result = result.replace("</el>".toRegex(), "")
        return result.trim { it <= ' ' }
    }

    @Throws(IOException::class, ParseException::class)
    override fun getContent(song: Song): Song {
        // Delegates to the shared AbstractParser helper and passes this parser to it.
        return AbstractParser.getContent(this, song)
    }

    @Throws(IOException::class, ParseException::class)
    override fun getStringContent(song: Song): String {
        return parseContent(getHTTPContent(getPrintOrigin(song)))
    }
}
