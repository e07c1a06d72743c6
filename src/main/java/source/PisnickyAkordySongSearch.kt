/*
 * Searches songs by title and turns each hit into a Song together with the Author it belongs to.
 * searchSongs builds a URL that asks for newest-first matches on song names, fetches the page,
 * cuts out the search-results list and matches each entry with searchPattern. Every song gets the
 * NEZNAMY type and this source.
 */
package source

import app.settings.SongAuthorUpdater
import app.song.builder.SongBuilder
import app.source.SongSearch
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class PisnickyAkordySongSearch : PisnickyAkordySource(), SongSearch {


    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        val url = buildSearchUrl(query)
        return parseSongResults(extractResultsPage(fetchPage(url)))
    }

    private fun extractResultsPage(content: String): String {
        return textAfter(content, "<dl class=\"search-results\">").textBefore("</dl>")
    }


    protected fun parseSongResults(content: String): List<Song> {
        val list = ArrayList<Song>()
        val matcher = searchPattern.matcher(content)
        while (matcher.find()) {
            // Group 1 is the author id and group 4, the parenthesised category text, is the author
            // name. Group 2 is the song path segment and group 3 the title.
            val author = Author(matcher.group(1).trim { it <= ' ' },
                    matcher.group(4).trim { it <= ' ' },
                    sourceType)
            val builder = SongBuilder.create()
                    .apply {
                        SongAuthorUpdater.setAuthor(this, author)
                        // Joins both path segments, so an href of "/band/song" gives the id
                        // "band/song".
                        id = matcher.group(1).trim { it <= ' ' } + "/" + matcher.group(2).trim { it <= ' ' }
                        name = matcher.group(3).trim { it <= ' ' }
                        source = sourceType
                        type = SongType.NEZNAMY
                    }

            list.add(builder.build())
        }

        return list
    }

    @Throws(IOException::class)
    fun buildSearchUrl(query: String): URL {
        // Searches song names ordered newest first, whereas the author search looks at performers
        // ordered by popularity.
        return URL(name2 + "hledat?searchword=" +
                encodeQuery(query) +
                "&ordering=newest&searchphrase=all&areas[0]=lyrics_songnames")
    }

    /**
     * Groups 1 and 2 are the two path segments, and neither may contain a slash. Group 3 is the
     * link text. Group 4 runs from the opening parenthesis up to the closing one.
     */
    private var searchPattern: Pattern = Pattern.compile("<dt class=\"result-title\">[^<]*" +
            "<a href=\"/([^\\/]*)/([^\\/]*)\">" +
            "([^<]*)" +
            "</a>\\s*" +
            "</dt>\\s*" +
            "<dd class=\"result-category\">\\s*" +
            "<span class=\"small\">\\s*\\(([^\\)]*)")
}
