/*
 * Searches the site for songs and groups the results by author. The band list block of the results
 * page is split into one chunk per author link. Each chunk yields one Author from its bold link,
 * and every tab link in that chunk becomes a Song carrying that author. searchSongs runs
 * getSearchUrl, getHTTPContent, parseContent and parseSongs in that order.
 */
package eu.belvilix.zpevnik.parser.kytarovenebe

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

class SongSearcherKN : AbstractKNParser(), ISongSearcher {
    /**
     * Matches only an author link whose text is wrapped in a b tag. Group 1 is the id and group 2
     * the name.
     */
    protected var searchResultPattern1 = Pattern.compile("<a href=\"ukaz-skupinu.php\\?id=([0-9]*)[^>]*><b>([^<]*)")
    protected var searchResultPattern2 = Pattern.compile("<a href=\"ukaz-tabulaturu.php\\?id=([0-9]*)\">([^<]*)</a>\\s*<span title=\"([^\"]*)")
    private fun parseContent(html: String?): String {
        val t = returnAfter(html!!, "<div class=\"bandlist\">")
        // The block ends at the cleaner div, so it can hold the many inner closing div tags that
        // parseAuthors splits on.
        return returnBefore(t, "<div class=cleaner>")
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl + "hledej-tabulaturu.php?q=" + parseQuery(query))
    }

    protected fun parseAuthors(content: String): List<String> {
        var c = content
        val res = ArrayList<String>()
        //<b><a href="ukaz-skupinu.php?id=82295"><b>Rehab</b></a></b><br>
        while (c.contains("<a href=\"ukaz-skupinu.php")) {
            res.add(c.substring(c.indexOf("<a href=\"ukaz-skupinu.php"), c.indexOf("</div>")))
            c = c.substring(c.indexOf("</div>") + 6)
        }
        return res
    }

    protected fun parseSongs(content: String): List<Song> {
        val authors = parseAuthors(content)
        val songs = ArrayList<Song>()
        for (content1 in authors) {
            val matcher = searchResultPattern1.matcher(content1)
            // A chunk whose author link lacks the bold text yields no songs.
            if (matcher.find()) {
                val author = Author(
                        matcher.group(1).trim { it <= ' ' },
                        matcher.group(2).trim { it <= ' ' },
                        sourceType
                )
                val matcher2 = searchResultPattern2.matcher(content1)
                while (matcher2.find()) {
                    val sb = SongBuilder.empty()
                    SongUtil.fillAuthor(sb, author)
                    sb.id = matcher2.group(1).trim { it <= ' ' }
                    sb.name = matcher2.group(2).trim { it <= ' ' }
                    sb.source = sourceType
                    sb.type = SongType.map(matcher2.group(3).trim { it <= ' ' }.lowercase(Locale.FRANCE))
                    songs.add(sb.buildFull())
                }
            }
        }
        return songs
    }

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        val url = getSearchUrl(query)
        return parseSongs(parseContent(getHTTPContent(url)))
    }
}
