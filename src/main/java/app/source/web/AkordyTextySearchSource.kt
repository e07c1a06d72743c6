/*
 * Searches songs by name. It builds a hledaniNS query URL, fetches the page, cuts it down to the
 * content block and matches every result row. Each row becomes a Song carrying its id, its name,
 * an author parsed from the same row and type NEZNAMY.
 */
package app.source.web

import app.settings.applyAuthor
import app.song.builder.SongBuilder
import app.source.SongSearch
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

internal class AkordyTextySearchSource : AkordyTextySource(), SongSearch {
    /**
     * Groups: 1 song id, 2 song name, 3 author id, 4 author name, which is the text after " /" in
     * the author link.
     */
    private val searchPattern = Pattern.compile("<A class=nav3 href=\"index.php\\?id_skladby=([a-z0-9]*)&act=detail\">([^<]*)</A><A href=\"index.php\\?id_interpret=([a-z0-9]*)&act=skladb\"> \\/([^<]*)")

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        val url = buildSearchUrl(query)
        return parseSearchResults(extractContent(fetchPage(url!!)))
    }


    protected fun parseSearchResults(content: String): List<Song> {
        val authors = mutableListOf<Song>()
        val m = searchPattern.matcher(content)
        while (m.find()) {
            val songBuilder = SongBuilder.create()
            songBuilder.id = m.group(1).trim { it <= ' ' }
            songBuilder.name = m.group(2).trim { it <= ' ' }
            // Each result gets type NEZNAMY.
            songBuilder.type = SongType.NEZNAMY
            songBuilder.source = sourceType
            // The author is built from groups 3 and 4 and tagged with this source.
            songBuilder.applyAuthor(Author(m.group(3).trim { it <= ' ' }, m.group(4).trim { it <= ' ' }, sourceType))
            authors.add(songBuilder.build())
        }
        return authors
    }

    /**
     * Keeps the text after the content div and after two </script> tags, up to the first </div>. A
     * null page throws NullPointerException.
     */
    private fun extractContent(content: String?): String {
        var result: String = content!!
        result = result.textAfter("<div id=\"content\">")!!
        result = result.textAfter("</script>")
        result = result.textAfter("</script>")
        return result.textBefore("</div>")
    }

    @Throws(IOException::class)
    fun buildSearchUrl(query: String): URL? {
        // Differs from the author search URL only in act=hledaniNS instead of hledaniIS.
        return URL(name2 + "index.php?hltex=" + encodeQuery(query) + "&act=hledaniNS")
    }
}
