/*
 * Fetches a song's print page and returns its preformatted text with the chords inlined.
 */
package app.scraper

import app.source.SongParser
import eu.belvilix.zpevnik.bo.Song
import java.net.URL

class SongTextScraper : KytaroveNebeSource(), SongParser {

    // Chord spans become "[chord]" markers in the plain text.
    private fun extractSongText(html: String?): String {
        val raw = html!!
            .textAfter("<pre id=\"pre\">")
            .textAfter("\n")
            .textBefore("</pre>")
        // For example, "<span class=c>Am</span>la" becomes "[Am]la", and the whole result is
        // trimmed.
        return raw.replace("""<span [^>]*>([^<]*)<\/span>""".toRegex(), "[$1]").trim()
    }

    override fun fetchDetails(song: Song): Song = parseSong(this, song)

    override fun fetchText(song: Song): String =
        extractSongText(fetchPage(buildSongUrl(song)))

    private fun buildSongUrl(song: Song): URL =
        URL("${name2}tiskni-tabulaturu.php?id=${song.id}")
}
