/*
 * Fetches a song's print page and turns its PRE block into lyrics with chords in square brackets.
 * Song details come from SongSource.parseSong.
 */
package app.source.web

import app.source.SongParser
import app.source.SongSource
import eu.belvilix.zpevnik.bo.Song
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

internal class AkordyTextyLyricsSource : AkordyTextySource(), SongParser {
    private fun extractPreText(content: String?): String {
        // Takes the text between the first <PRE> and the next </PRE>, trimmed. A null page throws.
        return content!!.textAfter("<PRE>")!!
                .textBefore("</PRE>")
                .trim { it <= ' ' }
    }

    // Turns the site's chord markup into bracketed chords.
    private fun cleanLyrics(text: String): String {
        var result = text
        // A CRLF just before a closing </txt4> moves after the tag, so the line break stays
        // outside the chord.
        result = result.replace(Regex("\r\n<\\/txt4>"), "<\\/txt4>\n")
        // Each chord element becomes its text in brackets; for example <txt4 class=a>Am</txt4>
        // becomes [Am].
        result = result.replace(Regex("<txt4[^>]*>([^<]*)<\\/txt4>"), "[$1]")
        result = result.trim { it <= ' ' }
        return result
    }

    @Throws(IOException::class, ParseException::class)
    override fun fetchText(song: Song): String {
        val url = buildLyricsUrl(song)
        return cleanLyrics(extractPreText(fetchPage(url)))
    }

    @Throws(IOException::class, ParseException::class)
    override fun fetchDetails(song: Song): Song {
        return SongSource.parseSong(this, song)
    }

    @Throws(MalformedURLException::class)
    fun buildLyricsUrl(song: Song): URL {
        return URL(name2 + "tisk.php?tr=&id_skladby=" + song.id)
    }
}
