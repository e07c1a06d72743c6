/*
 * Fetches song lyrics from the site's print view and turns chord markup into bracketed text.
 * fetchDetails hands this parser to SongSource.parseSong. fetchText builds the URL from the song
 * id, fetches the page and extracts the text of the pre block.
 */
package source

import app.source.SongParser
import app.source.SongSource
import eu.belvilix.zpevnik.bo.Song
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

class PisnickyAkordySongLyrics : PisnickyAkordySource(), SongParser {


    @Throws(IOException::class, ParseException::class)
    override fun fetchDetails(song: Song): Song = SongSource.parseSong(this, song)

    @Throws(IOException::class, ParseException::class)
    override fun fetchText(song: Song): String = extractLyrics(fetchPage(buildSongUrl(song)))

    @Throws(MalformedURLException::class)
    private fun buildSongUrl(song: Song): URL {
        return URL(name2 + song.id + "?tmpl=component&print=1&layout=default")
    }

    private fun extractLyrics(content: String): String {
        var lyricsClean = content
        lyricsClean = textAfter(lyricsClean, "<div id=\"songtext\">")
        lyricsClean = textAfter(lyricsClean, "<pre>")
        lyricsClean = lyricsClean.textBefore("</pre>")
        // chord spans become [chord] markers
        lyricsClean = Regex(" <span [^>]*>([^<]*)<\\/span> ").replace(lyricsClean, "[$1]")
        // Turns chord spans that have no surrounding spaces into markers.
        lyricsClean = Regex("<span [^>]*>([^<]*)<\\/span>").replace(lyricsClean, "[$1]")
        // Drops el tags but keeps their inner text.
        lyricsClean = Regex("<el [^>]*>").replace(lyricsClean, "")
        lyricsClean = Regex("</el>").replace(lyricsClean, "")

        return lyricsClean.trim { it <= ' ' }

    }

}
