/*
 * Searches songs by fetching the tab search page and cutting out the band list. The list is split
 * into one block per author, and a Song is built for each tab link in a block, with that block's
 * author attached. The block splitting and both regexes depend on the page's markup, and results
 * keep the page's order.
 */
package app.scraper

import app.song.builder.SongBuilder
import app.settings.SongAuthorUpdater
import app.source.SongSearch
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

class SongSearchScraper : KytaroveNebeSource(), SongSearch {

    /**
     * Unlike the author-search pattern, this one needs a <b> right after the link, so a block
     * whose link lacks it is skipped.
     */
    private var authorPattern: Pattern =
        Pattern.compile("<a href=\"ukaz-skupinu.php\\?id=([0-9]*)[^>]*><b>([^<]*)")

    private var songPattern: Pattern =
        Pattern.compile("<a href=\"ukaz-tabulaturu.php\\?id=([0-9]*)\">([^<]*)</a>\\s*<span title=\"([^\"]*)")

    private fun extractBandList(html: String?): String =
        html!!.textAfter("<div class=\"bandlist\">").textBefore("<div class=cleaner>")

    override fun searchSongs(query: String): List<Song> {
        val url = buildSearchUrl(query)
        return parseSearchResults(extractBandList(fetchPage(url!!)))
    }

    /**
     * Each block runs from an author link up to the next "</div>", and the "</div>" itself is left
     * out. For example, "<a href=..1..>A</div>x<a href=..2..>B</div>" gives the blocks "<a
     * href=..1..>A" and "<a href=..2..>B". Each remaining author link needs a "</div>" after it,
     * or substring throws.
     */
    protected fun splitAuthorBlocks(content: String): List<String> {
        val blocks = ArrayList<String>()
        var working = content
        while (working.contains("<a href=\"ukaz-skupinu.php")) {
            blocks.add(working.substring(
                working.indexOf("<a href=\"ukaz-skupinu.php"),
                working.indexOf("</div>")
            ))
            // continue right after the closing "</div>" (6 characters)
            working = working.substring(working.indexOf("</div>") + 6)
        }
        return blocks
    }

    /**
     * Songs are matched only inside a block, so a tab link cannot take another author's name.
     */
    protected fun parseSearchResults(content: String): List<Song> {
        val blocks = splitAuthorBlocks(content)
        val results = ArrayList<Song>()
        for (block in blocks) {
            val authorMatcher = authorPattern.matcher(block)
            if (authorMatcher.find()) {
                val author = Author(
                    authorMatcher.group(1).trim(),
                    authorMatcher.group(2).trim(),
                    sourceType
                )
                val songMatcher = songPattern.matcher(block)
                while (songMatcher.find()) {
                    val builder = SongBuilder.create()
                    SongAuthorUpdater.setAuthor(builder, author)
                    builder.id = songMatcher.group(1).trim()
                    builder.name = songMatcher.group(2).trim()
                    builder.source = sourceType
                    builder.type = SongType.map(songMatcher.group(3).trim().lowercase(Locale.FRANCE))
                    results.add(builder.build())
                }
            }
        }
        return results
    }

    fun buildSearchUrl(query: String): URL? =
        URL("${name2}hledej-tabulaturu.php?q=${encodeQuery(query)}")
}
