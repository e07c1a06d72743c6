/*
 * Fetches a brnkni song page from the song's origin URL and reduces it to the chord sheet text.
 */
package eu.belvilix.zpevnik.parser.brnkni

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.util.getOrigin

class SongParserBrnkni : AbstractBrnkniParser(), ISongParser {

    private fun parseContent(content: String?): String {
        val returnAfter = returnAfter(content!!, "id=\"chords\">")
        val returnAfter1 = returnAfter(returnAfter, "</h3>")
        val returnBefore = returnBefore(returnAfter1, "</div>")

        // Each chord link becomes bracketed text, so <a href="#">Am</a> turns into [Am].
        return returnBefore.replace("<a [^>]*>([^<]*)<\\/a>".toRegex(), "[$1]").trim().toString()
    }

    override fun getContent(song: Song) = AbstractParser.getContent(this, song)

    /**
     * If getOrigin returns null, the !! throws.
     */
    override fun getStringContent(song: Song): String? = parseContent(getHTTPContent(song.getOrigin()!!))
}
