package eu.belvilix.zpevnik.parser.velkyzpevnik

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.parser.ISongParser
import java.net.URL

/**
 * Get content for a song
 */
class SongParserVZ: AbstractVZParser(), ISongParser{
    private fun parseContent(content: String?): String {
        // Chord spans become bracketed text. For example, <span class="c">Am</span> becomes [Am].
        return returnBefore(returnAfter(content!!, "<pre class=\"pisen\">"), "</pre>").replace("<span [^>]*>([^<]*)<\\/span>".toRegex(), "[$1]").trim{ it <= ' '}
    }

    override fun getContent(song: Song): Song {
        return AbstractParser.getContent(this, song)
    }

    override fun getStringContent(song: Song): String {
        // The song's page: its id is the path under the base URL.
        val url = URL(baseUrl + song.id)
        val r = getHTTPContent(url)
        return parseContent(r)
    }
}
