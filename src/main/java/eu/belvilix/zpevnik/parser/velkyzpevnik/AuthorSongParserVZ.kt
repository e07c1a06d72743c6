package eu.belvilix.zpevnik.parser.velkyzpevnik

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import java.net.URL
import java.util.regex.Pattern

/**
 * Get songs for a single author
 */
class AuthorSongParserVZ: AbstractVZParser(), IAuthorSongSearcher{
    protected var authorResultPagesPattern = Pattern.compile("href=\"\\/zpevnik\\/([^\"]*)\"")

    private fun getURL(author: Author): URL {
        // The author id is a path segment under baseUrl.
        return URL(baseUrl + author.id)
    }

    private fun parseContent(content: String?): String {
        //get song names and urls
        return returnBefore(returnAfter(content!!, "<div class=\"col-box\">"), "<div class=\"ahem\">")
    }

    private fun parseUrls(content: String?): Set<String> {
        val ret = HashSet<String>()
        // The pager links are taken from bottom-box up to its first closing div.
        val text = returnBefore(returnAfter(content!!, "<div class=\"bottom-box\">"), "</div>")
        val m = authorResultPagesPattern.matcher(text)
        while (m.find()) {
            val url = m.group(1)
            // The HashSet drops repeated page links, and later pages are fetched in no fixed
            // order.
            if (!url.contains("from=0")) { // first url is base (parsed above)
                ret.add(url)
            }
        }
        return ret
    }

    override fun getSongs(author: Author): List<Song> {
        //get first page
        var r = getHTTPContent(getURL(author))
        //get additional urls
        val urls = parseUrls(r)
        //parse songs from first page
        val ret = parseSongs(parseContent(r))
        //get songs from other pages
        for (url in urls) {
            // The links are HTML-escaped, so &amp; is turned back into & before the URL is built.
            r = getHTTPContent(URL(baseUrl + url.replace("&amp;", "&")))
            ret.addAll(parseSongs(parseContent(r)))
        }
        return ret
    }
}
