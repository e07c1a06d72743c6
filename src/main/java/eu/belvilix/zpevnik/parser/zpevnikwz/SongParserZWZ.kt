/*
 * Fetches a song's text from the site's print page and keeps the trimmed contents of its pre
 * block. getStringContent does the download and extraction, while getContent hands this parser and
 * the song to AbstractParser.getContent.
 */
package eu.belvilix.zpevnik.parser.zpevnikwz

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.parser.ISongParser
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

/**
 * Parses song content from zpevnikwz
 */
class SongParserZWZ : AbstractZWZParser(), ISongParser {

    @Throws(IOException::class, ParseException::class)
    override fun getContent(song: Song): Song {
        return AbstractParser.getContent(this, song)
    }

    @Throws(MalformedURLException::class)
    fun getPrintOrigin(song: Song): URL {
        return URL(baseUrl + "tisk.php?id=" + song.id)
    }

    private fun parseContent(content: String?): String {
        // A null page fails here with a NullPointerException from !!, and the trim removes the
        // blank lines around the text.
        return returnBefore(returnAfter(content!!, "<pre>"), "</pre>").trim { it <= ' ' }
    }

    @Throws(IOException::class)
    override fun getStringContent(song: Song): String {
        val contentPage = getHTTPContent(getPrintOrigin(song))
        return parseContent(contentPage)
    }
}
