/*
 * Searches the site by author query and returns the distinct authors found. findAuthors fetches
 * the result page, extractAuthorList narrows it to the result block, and parseAuthors reads author
 * ids and names from the links with a regex.
 */
package app.source3

import app.source.AuthorSearch
import eu.belvilix.zpevnik.bo.Author
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class AuthorSearchParser : ZpevnikWzSource(), AuthorSearch {
	/**
	 * Each match spans two links; only groups 3 and 4, the second link's id and text, are used
	 * here.
	 */
	private var authorPattern = Pattern.compile("href=\"\\?id=([0-9]*)\">([^<]*)<[^=]*=\"\\?id=([0-9]*)\">([^<]*)")

	private fun parseAuthors(string: String): List<Author> {
		val authors = mutableListOf<Author>()
		val matcher = authorPattern.matcher(string)
		while (matcher.find()) {
			val authorId = matcher.group(3).trim { it <= ' ' }
			val name = matcher.group(4).trim { it <= ' ' }
			val author = Author(authorId, name, sourceType)
			// Repeats are skipped by equals, so an author linked from several result rows is
			// listed once.
			if (!authors.contains(author)) {
				authors.add(author)
			}
		}
		return authors
	}

	@Throws(IOException::class)
	override fun findAuthors(query: String): List<Author> {
		val result = fetchPage(authorSearchUrl(query))
		val searchResult = extractAuthorList(result)
		return parseAuthors(searchResult)
	}

	private fun extractAuthorList(string: String): String {
		var content = string
		val before = "<div class=\"songy\">"
		content = content.textAfter(before)

		// Cut after
		val after = "</ul>"
		content = content.textBefore(after)
		return content
	}

	@Throws(IOException::class)
	fun authorSearchUrl(query: String): URL {
		return URL(name2 + "index.php?nazev=&slova=&autor=" + encodeQuery(query) + "&pg=vysledky_vyhledavani")
	}
}
