/*
 * Lists an author's songs on akordytexty. It fetches the interpreter's song-list page, trims it to
 * the content region, and turns every song detail link into a Song with the author filled in. The
 * public getSongs(Author) does the fetch and hands parsing to the protected getSongs(String,
 * Author).
 */
package eu.belvilix.zpevnik.parser.akordytexty

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Pattern

class AuthorSongParserAT : AbstractATParser(), IAuthorSongSearcher {
    /**
     * Group 1 is the song id, later used by SongParserAT for the print page; group 2 is the song
     * title.
     */
    protected var searchResultPattern: Pattern = Pattern.compile("""<A class=nav3 href="index.php\?id_skladby=([a-z0-9]*)&act=detail">([^<]*)</A>""")

    private fun getURL(author: Author): URL {
        return URL(baseUrl + "index.php?id_interpret=${author.id}&act=skladb")
    }

    private fun parseContent(html: String): String {
        return html.returnAfter("<div id=\"content\">")
                .returnAfter("</script>")
                .returnAfter("</script>")
                .returnBefore("</div>")
    }

    override fun getSongs(author: Author): List<Song> = getSongs(parseContent(getHTTPContent(getURL(author))), author)

    /**
     * Expects already trimmed HTML; when nothing matches it returns an empty list.
     */
    protected fun getSongs(content: String, author: Author): List<Song> {
        val res = mutableListOf<Song>()

        val matcher = searchResultPattern.matcher(content)
        while (matcher.find()) {
            res.add(
                    SongBuilder.empty()
                            .also {

                                it.id = matcher.group(1).trim()
                                it.name = matcher.group(2).trim()
                                it.source = sourceType

                                SongUtil.fillAuthor(it, author)

                                // The list page gives no song kind, so the type is set to
                                // SongType.NEZNAMY.
                                it.type = SongType.NEZNAMY
                            }
                            .buildFull()
            )
        }

        return res
    }
}
