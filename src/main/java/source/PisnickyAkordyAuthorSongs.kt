/*
 * Lists an author's songs by fetching the author's page at the site address plus the author id. It
 * keeps only the text between the com_lyrics marker and the album marker, then matches every song
 * link in it. Each Song gets the author, the link path as id, the trimmed title, this source, and
 * the NEZNAMY type.
 */
package source

import app.settings.SongAuthorUpdater
import app.song.builder.SongBuilder
import app.source.AuthorSongsSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class PisnickyAkordyAuthorSongs : PisnickyAkordySource(), AuthorSongsSource {

    /**
     * Group 1 is the href value and group 2 is the text inside the item-title span.
     */
    private var songPattern: Pattern = Pattern.compile("<a title=\"[^\"]+\" href=\"([^\"]*)\">\\s*<i class='glyphicon'>[^<]+</i>&nbsp;\\s*<span class=\"item-title\">\\s*([^<]*)</span>\\s*</a>")

    @Throws(IOException::class)
    override fun findSongsByAuthor(author: Author): List<Song> {
        return parseSongs(extractLyricsSection(
                fetchPage(buildAuthorUrl(author))
        ), author)
    }

    private fun extractLyricsSection(content: String): String = textAfter(content, "id=\"com_lyrics\"")
            .textBefore("id=\"album\"")

    protected fun parseSongs(content: String, author: Author): List<Song> {
        val list = ArrayList<Song>()
        val matcher = songPattern.matcher(content)
        while (matcher.find()) {
            val builder = SongBuilder.create()
                    .apply {
                        SongAuthorUpdater.setAuthor(this, author)
                        id = matcher.group(1).trim { it <= ' ' }
                        name = matcher.group(2).trim { it <= ' ' }
                        source = sourceType
                        type = SongType.NEZNAMY
                    }

            list.add(builder.build())
        }

        return list
    }

    @Throws(IOException::class)
    private fun buildAuthorUrl(author: Author): URL {
        // The id is appended as is, so an id such as "some-author" yields the site address
        // followed by "some-author".
        return URL(name2 + author.id)
    }
}
