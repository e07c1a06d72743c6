/*
 * Lists an author's songs. It builds the URL from the author id, fetches the page, cuts it down to
 * the content block and matches each song link. Every match becomes a Song with the given author
 * applied and type NEZNAMY.
 */
package app.source.web

import app.settings.applyAuthor
import app.song.builder.SongBuilder
import app.source.AuthorSongsSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

internal class AkordyTextySongSource : AkordyTextySource(), AuthorSongsSource {
    /**
     * Group 1 is the song id and group 2 the name. This is the song link shape used in search
     * results, but without the author link after it.
     */
    private val songPattern = Pattern.compile("<A class=nav3 href=\"index.php\\?id_skladby=([a-z0-9]*)&act=detail\">([^<]*)</A>")

    @Throws(IOException::class)
    override fun findSongsByAuthor(author: Author): List<Song> {
        val url = buildAuthorSongsUrl(author)
        // The author is passed through, so every song gets the queried author rather than one read
        // from the page.
        return parseSongs(extractContent(fetchPage(url)), author)
    }


    protected fun parseSongs(content: String, author: Author): List<Song> {
        val songs = mutableListOf<Song>()
        val m = songPattern.matcher(content)
        while (m.find()) {
            val songBuilder = SongBuilder.create()
            songBuilder.id = m.group(1).trim { it <= ' ' }
            songBuilder.name = m.group(2).trim { it <= ' ' }
            songBuilder.source = sourceType
            songBuilder.applyAuthor(author)
            songBuilder.type = SongType.NEZNAMY
            songs.add(songBuilder.build())
        }
        return songs
    }

    /**
     * Cuts the page the same way as the search source. A null page throws NullPointerException.
     */
    private fun extractContent(content: String?): String {
        var result: String = content!!
        result = result.textAfter("<div id=\"content\">")!!
        result = result.textAfter("</script>")
        result = result.textAfter("</script>")
        return result.textBefore("</div>")
    }

    @Throws(IOException::class)
    private fun buildAuthorSongsUrl(author: Author): URL {
        // id_interpret is the same parameter the author links carry, so an id from the author
        // search fits here.
        return URL(name2 + "index.php?id_interpret=" + author.id + "&act=skladb")
    }
}
