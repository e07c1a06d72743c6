/*
 * Shared parsing for velkyzpevnik listing pages. One pattern, searchResultPattern, drives both
 * parseAuthors and parseSongs, so subclasses only fetch a page and cut out the relevant block
 * before calling them. Its groups are 1 the author path segment, 2 the song path segment, 3 the
 * song name and 4 the author name in parentheses.
 */
package eu.belvilix.zpevnik.parser.velkyzpevnik

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.AbstractParser
import eu.belvilix.zpevnik.util.SongUtil
import java.util.regex.Pattern

/**
 * common parser
 */
open class AbstractVZParser: AbstractParser(KnownSourceType.VELKY_ZPEVNIK, "http://www.velkyzpevnik.cz/zpevnik/") {
    /**
     * It is a var, so a subclass can replace it, and both parse methods read it each time they are
     * called.
     */
    protected var searchResultPattern = Pattern.compile("href=\"\\/zpevnik\\/([^\\/]*)\\/([^\\/]*)\">([^<]*)<[^\\(]*\\(([^\\)]*)\\)<\\/a> [^\\n]*")

    /**
     * parse authors into list
     * @param content content for which to parse
     * @return list of authors
     */
    protected fun parseAuthors(content: String): MutableList<Author> {
        val authorsFound = ArrayList<String>()
        val authors = ArrayList<Author>()

        var m = searchResultPattern.matcher(content)

        while (m.find()) {
            // Authors are deduplicated by name (group 4), not by id. Two entries with the same
            // name but different paths give one author, which keeps the group 1 of the first
            // entry.
            if (!authorsFound.contains(m.group(4))) {
                authors.add(Author(m.group(1), m.group(4), sourceType))
                authorsFound.add(m.group(4))
            }
        }
        return authors
    }

    protected fun parseSongs(content: String): MutableList<Song> {
        val ret = ArrayList<Song>()
        val m = searchResultPattern.matcher(content)
        while (m.find()) {
            //if contains img in url, then akordy
            var songType = SongType.TEXT
            // The whole match, including the rest of the line after </a>, is searched for an img
            // tag.
            if (m.group().contains("<img ")) {
                songType = SongType.AKORDY
            }
            val song = SongBuilder(text = "")
            song.name = m.group(3)
            // The id is "author/song"; for example, groups "abc" and "xyz" give "abc/xyz", which
            // SongParserVZ appends to baseUrl.
            song.id = m.group(1)+"/"+m.group(2)
            val a = Author(m.group(1), m.group(4),sourceType)
            song.source = sourceType
            SongUtil.fillAuthor(song, a)
            song.type = songType
            val s = song.buildFull()

            ret.add(s)
        }
        return ret
    }
}
