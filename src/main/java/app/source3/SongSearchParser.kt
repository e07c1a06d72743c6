/*
 * Searches songs by title. searchSongs puts the encoded query in the title field of the search
 * URL, fetches the page and has extractResults keep the result block. parseResults then makes one
 * Song per matched row, with its author's id and name.
 */
package app.source3

import app.song.builder.SongBuilder
import app.source.SongSearch
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class SongSearchParser : ZpevnikWzSource(),
	SongSearch {
	/**
	 * Per match, groups 1 and 2 are the first link's id and text, and groups 3 and 4 are those of
	 * the next link after it.
	 */
	private var searchPattern: Pattern =
		Pattern.compile("href=\"\\?id=([0-9]*)\">([^<]*)<[^=]*=\"\\?id=([0-9]*)\">([^<]*)")

	private fun extractResults(string: String): String {
		var results = string
		val before = "<div class=\"songy\">"
		results = results.textAfter(before)

		// Cut after
		val after = "</div>"
		results = results.textBefore(after)
		return results
	}

	@Throws(IOException::class)
	override fun searchSongs(query: String): List<Song> {
		val result = fetchPage(searchUrl(query))
		val results = extractResults(result)
		return parseResults(results)
	}

	/**
	 * Songs are returned in page order and duplicates are kept, unlike in the author search.
	 */
	protected fun parseResults(string: String): List<Song> {
		val parsedSongs: MutableList<Song> = ArrayList()
		val matcher = searchPattern.matcher(string)
		while (matcher.find()) {
			val builder = SongBuilder.create()
			builder.id = matcher.group(1).trim { it <= ' ' }
			builder.name = matcher.group(2).trim { it <= ' ' }
			builder.authorId = matcher.group(3).trim { it <= ' ' }
			builder.authorName = matcher.group(4).trim { it <= ' ' }
			builder.type = SongType.NEZNAMY
			builder.source = sourceType
			parsedSongs.add(builder.build())
		}
		return parsedSongs
	}

	@Throws(IOException::class)
	fun searchUrl(query: String): URL {
		return URL(name2 + "index.php?nazev=" + encodeQuery(query) + "&slova=&autor=&pg=vysledky_vyhledavani")
	}
}
