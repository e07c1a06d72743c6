/*
 * Lists the songs of one known brnkni interpreter. getSongs derives the interpreter page URL from
 * the author id, fetches that page, narrows it to the list block and maps each regex match to a
 * Song. Every song gets the passed author rather than one read from the page, and gets type
 * AKORDY.
 */
package eu.belvilix.zpevnik.parser.brnkni

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Pattern

class AuthorSongParserBrnkni : AbstractBrnkniParser(), IAuthorSongSearcher {

    /**
     * Group 1 is the interpreter path segment and is not used. Group 2 becomes the song id and
     * group 3 the song name.
     */
    var line1 = "<h3><a href=\"http://www.brnkni.cz/[a-z]/([^\\/]*)/([^\\/]*)/\"\\s*title=\"([^\"]*)[^\n]*\\s*"

    protected var searchResultPattern2 = Pattern.compile(line1)

    private fun getURL(author: Author): URL {
        // For id "kabat" this appends /k/kabat/ to the base URL. An empty id makes substring
        // throw.
        return URL(getBaseUrl() + "/" + author.id.substring(0, 1) + "/" + author.id + "/")
    }

    private fun parseContent(contentAutora: String?): String {
        val returnAfter = returnAfter(contentAutora!!, "<ul class=\"list\">")
        return returnBefore(returnAfter, "</ul>")
    }

    override fun getSongs(author: Author): List<Song> {
        return parseSongs(parseContent(getHTTPContent(getURL(author))), author)
    }

    protected fun parseSongs(content: String, author: Author): List<Song> {
        val ret = ArrayList<Song>()
        val matcher = searchResultPattern2.matcher(content)

        while (matcher.find()) {
            val builder = SongBuilder.empty()
            //fill author
            SongUtil.fillAuthor(builder, author)
            //id
            builder.id = matcher.group(2).trim()
            //name
            builder.name = matcher.group(3).trim()
            //zdroj
            builder.source = (getSourceType())
            //type
            builder.type = (SongType.AKORDY)
            //pridej do seznamu
            ret.add(builder.buildFull())
        }
        return ret
    }
}
