/*
 * Lists the songs of one Supermusic author. getSongs fetches the author's song page by author id,
 * stripContent narrows it to the song list, and parseAuthorSongs turns each song link into a Song.
 * getSongs sets the author's source before parsing, so fillAuthor sees that source for every song.
 */
package eu.belvilix.zpevnik.parser.supermusic

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

class NoLibraryAuthorSongParser : AbstractSupermusicParser(), IAuthorSongSearcher {


    protected fun getInfoUrl(id: String): URL {
        return URL("""$baseUrl/skupina.php?idskupiny=$id&action=piesne""")
    }

    override fun getSongs(author: Author): List<Song> {
        var content: String = getHTTPContent(getInfoUrl(author.id))
        content = stripContent(content)
        author.source = sourceType
        return parseAuthorSongs(content, author)
    }

    /**
     * Group 1 is the image file name up to its first dot (images/x.gif gives "x"), group 2 the
     * numeric song id, group 3 the link text.
     */
    private val p: Pattern = Pattern.compile("""=><img src="images/([^\.]*)[^\?]*\?idpiesne=([0-9]*)[^>]*>([^<]*)""")

    /**
     * Each song is built with empty text, because only the list page is read here.
     */
    protected fun parseAuthorSongs(content: String, author: Author): List<Song> {
        val songs = arrayListOf<Song>()
        val m: Matcher = p.matcher(content)
        while (m.find()) {
            val builder = SongBuilder(text = "")
            SongUtil.fillAuthor(builder, author)
            // The image name picks the song type through SongType.map.
            builder.type = SongType.map(m.group(1).trim())
            builder.id = m.group(2).trim()
            builder.name = m.group(3).trim()

            builder.source = sourceType

            songs += builder.buildFull()
        }
        return songs
    }

    /**
     * If the start marker is missing, indexOf gives -1 and max(0, …) keeps the whole page.
     */
    protected fun stripContent(content: String): String {
        try {
            val startAuthorSongs: Int = content.indexOf("class=skupinaobsah>")
            var interestingContent = content.substring(Math.max(0, startAuthorSongs))
            try {
                val endSongs: Int = interestingContent.indexOf("images/spacer.gif")
                // If the end marker is missing, substring(0, -1) throws; that is caught and the
                // text from the start marker onward is kept.
                interestingContent = interestingContent.substring(0, endSongs)
            } catch (ignored: IndexOutOfBoundsException) {

            } catch (ignored: Throwable) {

            }
            return interestingContent

        } catch (ignored: Throwable) {

        }
        // Reached only if the outer block throws; the unmodified page is then returned.
        return content
    }
}
