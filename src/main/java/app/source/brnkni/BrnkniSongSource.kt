/*
 * Fetches a song's chord text from its Brnkni page and delegates detail loading to parseSong. The
 * text is the part of the chords section after its heading and before the next closing div. Inside
 * that text, chord links are flattened to bracketed names.
 */
package app.source.brnkni

import app.source.SongParser
import eu.belvilix.zpevnik.bo.Song
import java.io.IOException
import java.net.URL
import java.text.ParseException

class BrnkniSongSource : BrnkniSource(), SongParser {

    private fun extractChords(html: String): String {
        val chordsSectionBegin = "id=\"chords\">"
        val chordsSectionEnd = "</h3>"
        val chordsListEnd = "</div>"

        val chordsContent: String = html
                .textAfter(chordsSectionBegin)
                .textAfter(chordsSectionEnd)
                .textBefore(chordsListEnd)

        // Each link whose text contains no tags becomes that text in brackets, so a link with the
        // text Am turns into [Am].
        val linkRegex: Regex = "<a [^>]*>([^<]*)<\\/a>".toRegex()
        val preprocessedText = chordsContent.replace(linkRegex, "[$1]")

        return preprocessedText.trim { it <= ' ' }
    }

    @Throws(IOException::class, ParseException::class)
    override fun fetchText(song: Song): String {
        // The song's page on the site (its origin), under the site's base URL.
        val songUrl = URL("$name${song.id}")
        val page: String = fetchPage(songUrl)
        return extractChords(page)
    }

    @Throws(IOException::class, ParseException::class)
    override fun fetchDetails(song: Song): Song {
        return parseSong(this, song)
    }
}
