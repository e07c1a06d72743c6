/*
 * Searches the site by song name. searchSongs builds a query URL, downloads the page, narrows it
 * to the search-results list and turns each result entry into a Song. The author id and name come
 * from the same entry, so each song carries its own Author with this source type.
 */
package eu.belvilix.zpevnik.parser.pisnickyakordy

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class SongSearcherPA : AbstractPAParser(), ISongSearcher {
    /**
     * Groups: 1 is the author path segment, 2 the song path segment, 3 the link text, and 4 the
     * text inside the parentheses after the title.
     */
    protected var searchResultPattern1: Pattern = Pattern.compile("<dt class=\"result-title\">[^<]*<a href=\"/([^\\/]*)/([^\\/]*)\">([^<]*)</a>\\s*</dt>\\s*<dd class=\"result-category\">\\s*<span class=\"small\">\\s*\\(([^\\)]*)")

    private fun parseContent(s: String?): String {
        var tmp: String = s!!
        tmp = tmp.returnAfter("<dl class=\"search-results\">")
        tmp = tmp.returnBefore("</dl>")
        return tmp
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL? {
        return URL(baseUrl + "hledat?searchword=" + parseQuery(query) + "&ordering=newest&searchphrase=all&areas[0]=lyrics_songnames")
    }

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        val url = getSearchUrl(query)
        // getSearchUrl declares a nullable return but always constructs the URL or throws, so the
        // non-null assertion holds.
        val page = getHTTPContent(url!!)
        val result = parseSongs(parseContent(page))
        return result
    }

    protected fun parseAuthors(content: String): List<String> {
        val result = ArrayList<String>()
        var tmp = content
        // Collects each chunk from a ukaz-skupinu link up to the next closing div. A link with no
        // later "</div>" makes substring throw.
        while (tmp.indexOf("<a href=\"ukaz-skupinu.php") > -1) {
            val start = tmp.indexOf("<a href=\"ukaz-skupinu.php")
            val end = tmp.indexOf("</div>")
            val authorDiv = tmp.substring(start, end)
            result.add(authorDiv)
            // now remove so we do not find it again
            tmp = tmp.substring(tmp.indexOf("</div>") + 6)
        }
        return result
    }

    protected fun parseSongs(content: String?): List<Song> {
        val result = ArrayList<Song>()
        val m = searchResultPattern1.matcher(content)
        while (m.find()) {
            val authorId = m.group(1).trim { it <= ' ' }
            val authorName = m.group(4).trim { it <= ' ' }
            val sourceType: KnownSourceType = this.sourceType
            val author = Author(authorId, authorName, sourceType)
            val builder = SongBuilder.empty()
            SongUtil.fillAuthor(builder, author)
            // The song id joins both path segments, e.g. "a" and "b" give "a/b".
            builder.setId(authorId + "/" + m.group(2).trim { it <= ' ' })
            builder.setName(m.group(3).trim { it <= ' ' })
            builder.setSource(this.sourceType)
            builder.setType(SongType.NEZNAMY)
            val song = builder.buildFull()
            result.add(song)
        }
        return result
    }
}
