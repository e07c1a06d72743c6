/*
 * Lists the songs of one author. findSongsByAuthor builds the author page URL from the author's id
 * and downloads it with fetchPage. extractContent keeps the part between the middle and spacer
 * markers, and parseSongs turns each song link there into a Song carrying that author.
 */
package app.source3

import app.settings.applyAuthor
import app.song.builder.SongBuilder
import app.source.AuthorSongsSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class AuthorSongsParser : ZpevnikWzSource(), AuthorSongsSource {
	/**
	 * Group 1 is the numeric id from the link, and group 2 is the link text up to the next tag.
	 */
	private var songLinkPattern: Pattern = Pattern.compile("href=\"\\?id=([0-9]*)\">([^<]*)<")
	private fun extractContent(string: String): String {
		var content = string
		val before = "<div id='middle'>"
		content = content.textAfter(before)
		// Cut after
		val after = "<div id='spacer'>"
		content = content.textBefore(after)
		return content
	}

	@Throws(IOException::class)
	override fun findSongsByAuthor(author: Author): List<Song> {
		val result = fetchPage(authorUrl(author))
		val content = extractContent(result)
		return parseSongs(content, author)
	}

	protected fun parseSongs(content: String, author: Author): List<Song> {
		val parsedSongs: MutableList<Song> = ArrayList()
		val matcher = songLinkPattern.matcher(content)
		while (matcher.find()) {
			val builder = SongBuilder.create()
			builder.applyAuthor(author)
			builder.id = matcher.group(1).trim { it <= ' ' }
			builder.name = matcher.group(2).trim { it <= ' ' }
			builder.source = sourceType
			// Nothing on this page is read for the type, so every song parsed here gets NEZNAMY.
			builder.type = SongType.NEZNAMY
			parsedSongs.add(builder.build())
		}
		return parsedSongs
	}

	@Throws(IOException::class)
	private fun authorUrl(author: Author): URL {
		return URL(name2 + "index.php?id_a=" + author.id)
	}
}
