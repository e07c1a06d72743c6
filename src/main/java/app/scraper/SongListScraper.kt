/*
 * Lists one author's songs. It fetches the author page, cuts out the tab list that follows the
 * "Tabulatury a akordy" heading, and builds a Song for each tab link found there.
 */
package app.scraper

import app.song.builder.SongBuilder
import app.settings.SongAuthorUpdater
import app.source.AuthorSongsSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

class SongListScraper : KytaroveNebeSource(), AuthorSongsSource {

    /**
     * Group 1 is the id and group 2 is the song name. Group 3 is the span's title, which is
     * lowercased and mapped to a SongType.
     */
    private var songPattern: Pattern =
        Pattern.compile("<a href=\"ukaz-tabulaturu.php\\?id=([0-9]*)\">([^<]*)</a>\\s*<span title=\"([^\"]*)")

    private fun extractTabList(html: String?): String =
        html!!.textAfter("Tabulatury a akordy").textAfter("\"tablist\">").textBefore("</div>")

    override fun findSongsByAuthor(author: Author): List<Song> =
        parseSongs(extractTabList(fetchPage(buildAuthorUrl(author))), author)

    protected fun parseSongs(content: String, author: Author): List<Song> {
        val results = ArrayList<Song>()
        val m = songPattern.matcher(content)
        while (m.find()) {
            val builder = SongBuilder.create()
            // Every song gets the author passed in, not an author read from the page. A page with
            // no matching link gives an empty list.
            SongAuthorUpdater.setAuthor(builder, author)
            builder.id = m.group(1).trim()
            builder.name = m.group(2).trim()
            builder.source = sourceType
            builder.type = SongType.map(m.group(3).trim().lowercase(Locale.FRANCE))
            results.add(builder.build())
        }
        return results
    }

    private fun buildAuthorUrl(author: Author): URL =
        URL("${name2}ukaz-skupinu.php?id=${author.id}")
}
