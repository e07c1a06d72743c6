/*
 * Lists one author's songs by loading the author page with id_a set to the author's id, narrowing
 * it between the middle and spacer divs, and turning every song link into a Song. getSongs chains
 * these steps, and parseSongs copies the given author onto each song through SongUtil.
 */
package eu.belvilix.zpevnik.parser.zpevnikwz

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

/**
 * Parses songs of given author
 */
class AuthorSongParserZWZ : AbstractZWZParser(), IAuthorSongSearcher {

    /**
     * Group 1 is the song id and group 2 the link text, so href="?id=12">Rose< yields 12 and Rose.
     */
    protected var searchResultPattern: Pattern = Pattern.compile("href=\"\\?id=([0-9]*)\">([^<]*)<")

    private fun getURL(author: Author): URL {
        val authorId = author.id
        return URL(baseUrl + "index.php?id_a=" + authorId)
    }

    private fun parseContent(content: String): String {
        return returnBefore(returnAfter(content, "<div id='middle'>"), "<div id='spacer'>")
    }

    @Throws(IOException::class)
    override fun getSongs(author: Author): List<Song> {
        return parseSongs(parseContent(getHTTPContent(getURL(author))), author)
    }

    protected fun parseSongs(content: String, author: Author): List<Song> {
        val result = ArrayList<Song>()
        val matcher = searchResultPattern.matcher(content)
        while (matcher.find()) {
            val song = SongBuilder.empty()

            SongUtil.fillAuthor(song, author)

            song.id = matcher.group(1).trim { it <= ' ' }
            song.name = matcher.group(2).trim { it <= ' ' }

            song.source = sourceType
            song.type = SongType.NEZNAMY
            // Matches are not deduplicated, so each link adds one song of unknown type.
            result.add(song.buildFull())
        }
        return result
    }
}
