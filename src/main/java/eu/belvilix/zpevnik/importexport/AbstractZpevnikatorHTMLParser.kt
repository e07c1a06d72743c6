/*
 * Parses an HTML songbook export into Song objects, one chunk of lines at a time. parseSongs reads
 * lines and cuts a chunk whenever a line contains "</head><body>" or "</pre>", handing each
 * finished chunk to processSong. processSong finds the title and author with titleAuthor, fills a
 * SongBuilder, and turns the pre-formatted body into inline bracketed chord text through
 * parseText. Every built song is passed to the subclass through onSong, while chunks with no title
 * and author match are dropped and yield null.
 */
package eu.belvilix.zpevnik.importexport

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.AbstractParser
import java.io.BufferedReader
import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern

abstract class AbstractZpevnikatorHTMLParser: AbstractParser(KnownSourceType.LOCAL, null) {
    protected var titleAuthor: Pattern = Pattern.compile("'title'>([^<]*)</div>[^<]*<div class='author'>([^<]*)</div>")

    private fun parseText(s: String): String {
        var s1 = returnAfter(s, "<pre>")
        if (s1.endsWith("</pre>")) {
            s1 = returnBefore(s1, "</pre>")
        }

        s1 = s1.replace("<span class='text'>([^<]*)</span>".toRegex(), "$1")
        s1 = s1.replace("<span class='label'>([^<]*)</span>".toRegex(), "$1")
        // Chord spans holding only whitespace keep that whitespace and produce no brackets, so
        // they must be handled before the bracketing rules below.
        s1 = s1.replace("<span class='chord'>(\\s*)</span>".toRegex(), "$1")

        // The widest pattern runs first so a chord span with a space on each side loses both
        // spaces, for example " <span class='chord'>C</span> " becomes "[C]"; the narrower
        // patterns then catch spans with one or no adjacent space.
        s1 = s1.replace(" <span class='chord'>([^<]*)</span> ".toRegex(), "[$1]")
        s1 = s1.replace(" <span class='chord'>([^<]*)</span>".toRegex(), "[$1]")
        s1 = s1.replace("<span class='chord'>([^<]*)</span> ".toRegex(), "[$1]")
        s1 = s1.replace("<span class='chord'>([^<]*)</span>".toRegex(), "[$1]")

        return s1
    }

    private fun processSong(song: String): Song? {
        val pattern = titleAuthor
        // Line breaks are removed before matching so the title and author divs are found even when
        // the markup spans several lines.
        val matcher: Matcher = pattern.matcher(song.replace("[\n\r]".toRegex(), ""))
        if (matcher.find()) {
            val b = SongBuilder.empty()
            b.authorName = matcher.group(2).trim { it <= ' ' }
            b.authorId = b.authorName
            b.source = sourceType
            b.name = matcher.group(1).trim { it <= ' ' }
            b.id = createId(b.name)
            b.text = parseText(song)
            val song = b.buildFull()
            onSong(song)
            return song
        }
        return null
    }

    @Throws(IOException::class)
    open fun parseSongs(reader: BufferedReader) {
        var song = StringBuilder()
        while (true) {
            val line = reader.readLine() ?: break
            if (line.contains("</head><body>")
                    || line.contains("</pre>")) {
                // The boundary line is appended only after the flush, so it opens the next chunk
                // rather than closing the current one.
                processSong(song.toString())
                song = StringBuilder()
            }
            song.append(("""
    $line

    """.trimIndent()))
        }
        // The last chunk has no boundary line after it, so it is flushed once the reader is
        // exhausted.
        processSong(song.toString())
    }

    protected abstract fun onSong(song: Song)
}
