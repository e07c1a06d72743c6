/*
 * Shows an about page in a WebView whose HTML comes from buildAboutHtml: a string resource filled
 * with the app version, song count, database version, author count and owner id, with a dark style
 * prepended in dark mode. Every link the page opens passes through handleUrl. Two zpevnik scheme
 * URLs act inside the app, one counting toward a toggle and one opening billing, and any other URL
 * goes to an ACTION_VIEW intent. errorCount is the only state and lives as long as the activity.
 */
package eu.belvilix.zpevnik

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.database.SongDatabase
import app.database2.AppDatabase
import app.settings.showHackedStatus
import app.settings.ThemeHelper

class AboutActivity : AbstractActivity() {

    @SuppressLint("StringFormatInvalid")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_about)

        val textView: WebView = findViewById(R.id.about)
        with(textView) {
            settings.defaultTextEncodingName = "UTF-8"
            // Both overloads, the String one and the WebResourceRequest one, route through
            // handleUrl; since handleUrl returns true in every branch, the super calls are not
            // reached.
            webViewClient = object: WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return handleUrl(url) || super.shouldOverrideUrlLoading(view, url)
                }

                @SuppressLint("NewApi")
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return handleUrl(request.url.toString()) ||
                            super.shouldOverrideUrlLoading(view, request)
                }
            }
            // Loads the HTML directly with a base URL tagged by version; the encoding is UTF-8 to
            // match the text encoding set above.
            loadDataWithBaseURL("about-${ZpevnikApplication.getVersionName()}", buildAboutHtml(), "text/html", "UTF-8", null)
        }
    }

    private fun handleUrl(url: String): Boolean {
        return when (url) {
            "zpevnik://hackit/" -> {
                // Opening the hidden link more than five times toggles the hack mode
                errorCount++
                if (errorCount > 5) {
                    ZpevnikApplication.toggleHack()
                    showHackedStatus()
                    errorCount = 0
                }
                true
            }
            "zpevnik://bonus/" -> {
                this.openBillingActivity()
                true
            }
            else -> {
                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                true
            }
        }
    }

    /**
     * Counts opens of the hidden link; the sixth open makes it 6, which exceeds 5, so the mode
     * toggles and the count resets to 0.
     */
    private var errorCount = 0

    fun buildAboutHtml(): String {
        val version = ZpevnikApplication.getVersionName()
        val dbversion = SongDatabase.version.toString()
        val authorCount = AppDatabase.getInstance().authorDao.countAuthors().toString()
        val ownerId = ZpevnikApplication.settings.ownerId.toString()
        // Dark mode forces a black background and white text and colors links, while hidden links
        // stay white.
        val style = if (ThemeHelper.isDarkMode(this)) {
            "<style>body{background-color: black;color: white;} a { color: #FF9000; } body a.hidden { color: white !important;}</style>"
        } else {
            ""
        }
        // Argument order must match the placeholders in R.string.about: version, song count,
        // database version, author count, user id.
        return style + getString(
                R.string.about,
                version,
                "" + AppDatabase.getInstance().songDao.count(),
                dbversion,
                authorCount,
                ownerId
        )
    }
}
