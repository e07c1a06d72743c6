/*
 * Base for sources that scrape a site. Subclasses build URLs from the base address in name,
 * download pages through fetchPage, and cut values out of the markup with textAfter and
 * textBefore. One charset, taken from sourceType when the instance is built, is used both to
 * decode pages and to encode queries. parseSong pairs a SongParser's downloaded text with the song
 * through SongTypeDetector.
 */
package app.source

import android.preference.PreferenceManager
import app.settings.HttpUtils
import app.settings.SongTypeDetector
import app.settings.TextHelper
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import java.io.IOException
import java.net.URL
import java.nio.charset.Charset
import java.text.ParseException
import java.util.Locale
import java.util.regex.Pattern

abstract class SongSource(
    val sourceType: KnownSourceType,
    private val site: String?
) {
    /** The site's base URL: the setting "zpevnik_site_<type>" when set (a test server), else the real site. */
    protected val name: String?
        get() = PreferenceManager.getDefaultSharedPreferences(ZpevnikApplication.appContext)
            .getString("zpevnik_site_" + sourceType.stringName, site)


    /**
     * Removes in place each author whose name, lowercased in the default locale, does not contain
     * the lowercased query; an empty query keeps every author.
     */
    protected fun filterAuthorsByQuery(authors: MutableList<Author>, query: String) {
        val iterator = authors.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                iterator.remove()
            }
        }

    }

    /**
     * Charset.forName throws here, during construction, if the source type names an unknown or
     * unsupported charset.
     */
    private val charset = Charset.forName(sourceType.charsetName.name)

    /**
     * Literal, case-insensitive search, because Pattern.quote stops regex characters in the query
     * from being treated as syntax; null content gives false.
     */
    protected fun containsText(content: String?, query: String?): Boolean =
        content != null && Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
            .matcher(content).find()

    protected val name2: String?
        get() = name


    @Throws(IOException::class)
    protected fun fetchPage(url: URL): String {
        return fetchPageWithCharset(url, null)
    }

    @Throws(IOException::class)
    protected fun fetchPageWithCharset(url: URL, charsetOverride: String?): String {
        return HttpUtils.fetchUrl(url, charset, charsetOverride)
    }


    @Throws(IOException::class)
    protected fun encodeQuery(query: String): String =
        HttpUtils.encodeQuery(query, charset)

    protected fun throwBlocked() {
        throw RuntimeException("BLOCKED")
    }

    /**
     * Returns what follows the first occurrence of the marker; for example, content "a<b>c" with
     * after "<b>" gives "c".
     */
    protected fun textAfter(content: String, after: String): String {
        val index = content.indexOf(after)
        return content.substring(index + after.length)
    }

    /**
     * If the marker is absent, indexOf gives -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    protected fun textBefore(content: String, before: String?): String {
        val index = content.indexOf(before!!)
        return content.substring(0, index)
    }

    /**
     * JvmName is needed because on the JVM this extension would have the same signature as the
     * two-argument member of the same name.
     */
    @JvmName("textAfterOf")
    protected fun String.textAfter(after: String): String = textAfter(this, after)

    @JvmName("textBeforeOf")
    protected fun String.textBefore(before: String?): String = textBefore(this, before)

    companion object {
        fun decodeText(text: String?): String = TextHelper.slugify(text!!)

        // Downloads the raw text through the parser, then lets SongTypeDetector build the
        // resulting song from it.
        @Throws(IOException::class, ParseException::class)
        fun parseSong(
            parser: SongParser,
            song: Song,
        ): Song {
            val text = parser.fetchText(song)
            return SongTypeDetector.withText(song, text)
        }
    }
}
