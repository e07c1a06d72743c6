/*
 * Lists the songs of one author from the Brnkni site. findSongsByAuthor builds the author's page
 * URL and fetches it through the inherited fetchPage. It then cuts out the HTML between the list's
 * opening tag and its closing tag. The song-link pattern runs over that slice, and each match
 * becomes a chord song tagged with the given author.
 */
package app.source.brnkni

import app.settings.applyAuthor
import app.song.builder.SongBuilder
import app.source.AuthorSongsSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

class BrnkniAuthorSongSource : BrnkniSource(), AuthorSongsSource {

    /**
     * Group 1 is the author segment, group 2 the song segment and group 3 the title attribute; the
     * tail swallows the rest of the line and any whitespace after it.
     */
    private val songRegex: String = "<h3><a href=\"http://www.brnkni.cz/[a-z]/([^\\/]*)/([^\\/]*)/\"\\s*title=\"([^\"]*)[^\n]*\\s*"
    private val songPattern: Pattern = Pattern.compile(songRegex)

    @Throws(IOException::class)
    override fun findSongsByAuthor(author: Author): List<Song> {
        val url: URL = buildAuthorUrl(author)
        val page: String = fetchPage(url)
        val listContent: String = extractList(page)

        return parseSongs(listContent, author)
    }

    private fun extractList(html: String): String {
        val listBegin = "<ul class=\"list\">"
        val listEnd = "</ul>"
        return html
                .textAfter(listBegin)
                .textBefore(listEnd)
    }

    protected fun parseSongs(content: String, author: Author): List<Song> {
        val songs: MutableList<Song> = mutableListOf()
        val matcher: Matcher = songPattern.matcher(content)
        while (matcher.find()) {
            songs.add(
                    SongBuilder.create()
                            .also {
                                it.applyAuthor(author)
                                // Only the second segment becomes the id, so a link ending in
                                // /k/kabat/pohoda/ yields the id pohoda.
                                it.id = matcher.group(2).trim { it <= ' ' }
                                it.name = matcher.group(3).trim { it <= ' ' }
                                it.source = sourceType
                                it.type = SongType.AKORDY
                            }
                            .build()
            )
        }

        return songs
    }

    @Throws(IOException::class)
    private fun buildAuthorUrl(author: Author): URL {
        // The first character of the id picks the letter directory, so the author id kabat gives
        // k/kabat/; an empty id makes substring throw.
        val allSongsForLetterUrl: String = "$name/${author.id.substring(0, 1)}/${author.id}/"
        return URL(allSongsForLetterUrl)
    }

}
