/*
 * Serves as the base class for site parsers. It resolves the site URL, and fetches pages and
 * encodes queries in the source type's charset. It reports blocking and parse failures as
 * RuntimeExceptions with fixed messages, and offers text filtering and cutting helpers.
 */
package eu.belvilix.zpevnik.parser

import android.preference.PreferenceManager
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.util.HTTPUtil
import eu.belvilix.zpevnik.util.SongChordDetector
import eu.belvilix.zpevnik.util.TextUtil
import java.net.URL
import java.nio.charset.Charset
import java.util.regex.Pattern

abstract class AbstractParser(val sourceType: KnownSourceType, private val site: String?) {
    /** The site's base URL: the setting "zpevnik_site_<type>" when set (a test server), else the real site. */
    protected val baseUrl: String?
        get() = PreferenceManager.getDefaultSharedPreferences(ZpevnikApplication.appContext)
            .getString("zpevnik_site_" + sourceType.stringName, site)


    companion object {
        // Callers tell a blocked site from a parse failure by the exception message; PARSE_ERROR
        // also keeps the cause.
        const val BLOCKED = "BLOCKED"
        const val PARSE_ERROR = "PARSE_ERROR"
        // A null text from the parser becomes an empty string before SongChordDetector sets it on
        // the song.
        fun getContent(parser: ISongParser, song: Song): Song {
            val stringContent = parser.getStringContent(song) ?: ""
            return SongChordDetector.setText(song, stringContent)
        }

        // A null text throws NullPointerException through the !!.
        fun createId(text: String?) = TextUtil.createId(text!!)
    }

    protected fun raiseBlockedError(): Nothing {
        throw RuntimeException(BLOCKED)
    }

    protected fun raiseParserError(e: Exception): Nothing {
        throw RuntimeException(PARSE_ERROR, e)
    }

    /**
     * Resolved once per parser and used by every page fetch and query encoding.
     */
    private val charset = Charset.forName(sourceType.charsetName.name)

    protected fun containsIgnoreCase(s: String?, query: String?): Boolean {
        return if (s == null) {
            false
        } else {
            // The query is quoted so characters like "." or "(" match literally.
            Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(s).find()
        }
    }

    /**
     * Removes in place each author whose lower-cased name lacks the lower-cased query; an empty
     * query keeps all of them.
     */
    protected fun filterAuthors(authors: MutableList<Author>, query: String) {
        val iterator = authors.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().name.lowercase().contains(query.lowercase())) {
                iterator.remove()
            }
        }
    }

    protected fun getHTTPContent(url: URL): String =
            getHTTPContent(url, null)

    protected fun getHTTPContent(url: URL, extra: String?): String =
            HTTPUtil.getHTTPContent(url, charset, extra)

    protected fun parseQuery(query: String): String =
            HTTPUtil.parseQuery(query, charset)

    protected fun returnBetween(content: String?, after: String?, before: String?): String? = when {
        else -> null
    }

    /**
     * Returns the text after the first occurrence of after; for example, "ab:cd" with ":" gives
     * "cd".
     */
    protected fun returnAfter(content: String, after: String): String =
            content.substring(content.indexOf(after) + after.length)

    protected fun returnBefore(content: String, before: String?): String =
            content.substring(0, content.indexOf(before!!))

}
