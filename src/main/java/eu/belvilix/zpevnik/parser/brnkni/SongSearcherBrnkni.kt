/*
 * Searches brnkni for songs. searchSongs fetches the search page, and parseContent narrows it to
 * the list block. parseSongs then maps each match of the combined line1+line2 pattern to a Song
 * together with its author. A result matches only when the autor span follows the song link line,
 * separated by whitespace.
 */
package eu.belvilix.zpevnik.parser.brnkni

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Pattern

class SongSearcherBrnkni : AbstractBrnkniParser(), ISongSearcher {

    var line1 = "<h3><a href=\"http://www.brnkni.cz/[a-z]/([^\\/]*)/([^\\/]*)/\"\\s*title=\"([^\"]*)[^\n]*\\s*"
    var line2 = "<span\\sclass=\"autor\">\\(<a href=\"http://www.brnkni.cz/[a-z]/[^\\/]*/\" title=\"([^\"]*)\">"

    /**
     * Groups: 1 is the interpreter segment, 2 the song segment, 3 the song title and 4 the
     * interpreter title from the autor span.
     */
    protected var searchResultPattern1 = Pattern.compile(line1 + line2)


    private fun parseContent(contentOdpovedi: String): String {
        val returnAfter = returnAfter(contentOdpovedi, "<ul class=\"list\">")
        return returnBefore(returnAfter, "</ul>")
    }

    override fun getSearchUrl(query: String) = URL(getBaseUrl() + "hledat-interpreta/?q=" + parseQuery(query));

    protected fun parseSongs(content: String): List<Song> {
        val ret = ArrayList<Song>()
        val matcher1 = searchResultPattern1.matcher(content)

        while (matcher1.find()) {
            val builder = SongBuilder.empty()
            //id
            builder.id = matcher1.group(1).trim()+"/"+ matcher1.group(2).trim()
            //name
            builder.name = matcher1.group(3).trim()
            //zdroj
            builder.source = getSourceType()
            //type
            builder.type = SongType.AKORDY
            //autor
            val authorId = matcher1.group(1).trim()
            val authorFamilyName = matcher1.group(4).trim()
            SongUtil.fillAuthor(builder, Author(authorId, authorFamilyName, getSourceType()))

            ret.add(builder.buildFull())
        }
        return ret
    }

    override fun searchSongs(query: String): List<Song> {
        return parseSongs(parseContent(getHTTPContent(getSearchUrl(query))))
    }
}
