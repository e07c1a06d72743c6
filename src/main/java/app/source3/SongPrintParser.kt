/*
 * Fetches a song's text from the site's print page and hands detail parsing to
 * SongSource.parseSong with this parser.
 */
package app.source3

import app.source.SongParser
import app.source.SongSource
import eu.belvilix.zpevnik.bo.Song
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

class SongPrintParser : ZpevnikWzSource(), SongParser {
	private fun extractText(string: String?): String {
		var songText = string!!
		// Cut before
		val before = "<pre>"
		songText = songText.textAfter(before)
		// Cut after
		val after = "</pre>"
		songText = songText.textBefore(after)
		// The trim predicate drops every character up to and including a space, so newlines, tabs
		// and other control characters at either end go too.
		return songText.trim { it <= ' ' }
	}

	@Throws(IOException::class)
	override fun fetchText(song: Song): String {
		val result = fetchPage(printUrl(song))
		return extractText(result)
	}

	@Throws(IOException::class, ParseException::class)
	override fun fetchDetails(song: Song): Song {
		return SongSource.parseSong(this, song)
	}

	@Throws(MalformedURLException::class)
	fun printUrl(song: Song): URL {
		return URL(name2 + "tisk.php?id=" + song.id)
	}
}
