/*
 * Searches the Brnkni site for songs and returns them with their authors. searchSongs fetches the
 * results page and narrows it to the result list. One combined pattern then pairs each song link
 * with the author span that follows it. Each match becomes a chord song whose id joins the author
 * and song path segments and whose author comes from the same match.
 */
package app.source.brnkni

import app.settings.applyAuthor
import app.song.builder.SongBuilder
import app.source.SongSearch
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

class BrnkniSearchSource : BrnkniSource(), SongSearch {

    // combines both links to song details and author details
    private val songLinkRegex: String = "<h3><a href=\"http://www.brnkni.cz/[a-z]/([^\\/]*)/([^\\/]*)/\"\\s*title=\"([^\"]*)[^\n]*\\s*"
    private val authorLinkRegex: String = "<span\\sclass=\"autor\">\\(<a href=\"http://www.brnkni.cz/[a-z]/[^\\/]*/\" title=\"([^\"]*)\">"
    /**
     * Because the two patterns are concatenated, a song link matches only when the author span
     * follows it straight after the line's trailing whitespace; entries without that span are
     * skipped.
     */
    private val combinedPattern: Pattern = Pattern.compile(songLinkRegex + authorLinkRegex)

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        val url: URL = buildSearchUrl(query)
        val page: String = fetchPage(url)
        val listContent: String = extractList(page)

        return parseSongs(listContent)
    }

    private fun extractList(html: String): String {
        val listBegin = "<ul class=\"list\">"
        val listEnd = "</ul>"
        return html
                .textAfter(listBegin)
                .textBefore(listEnd)
    }

    protected fun parseSongs(content: String): List<Song> {
        val songs: MutableList<Song> = mutableListOf()
        val matcher: Matcher = combinedPattern.matcher(content)
        while (matcher.find()) {
            songs.add(
                    SongBuilder.create()
                            .also {
                                // Joins groups 1 and 2, so a link to /k/kabat/pohoda/ gives the id
                                // kabat/pohoda.
                                it.id = StringBuilder()
                                        .append(matcher.group(1).trim { it <= ' ' })
                                        .append('/')
                                        .append(matcher.group(2).trim { it <= ' ' })
                                        .toString()
                                it.name = matcher.group(3).trim { it <= ' ' }
                                it.source = sourceType
                                it.type = SongType.AKORDY
                                // The author id comes from the song link's first segment and the
                                // name from group 4, the author link's title.
                                val author = Author(
                                        matcher.group(1).trim { it <= ' ' },
                                        matcher.group(4).trim { it <= ' ' },
                                        sourceType
                                )
                                it.applyAuthor(author)
                            }
                            .build()
            )
        }
        return songs
    }

    @Throws(IOException::class)
    internal fun buildSearchUrl(query: String): URL {
        // Uses the performer search path with the encoded query.
        return URL("${name}hledat-interpreta/?q=" + encodeQuery(query))
    }
}
