/*
 * Displays a chord from a bundled HTML page. onCreate reads the chord name from the intent extras,
 * splits it into root and suffix, and loads the asset. Once the page finishes, a javascript: URL
 * calls display with both parts as escaped JavaScript string literals.
 */
package eu.belvilix.zpevnik

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.settings.IntentKeys

@SuppressLint("SetJavaScriptEnabled")
class ChordActivity : AbstractActivity() {

    private var chordTitle: String? = null
    var root: String = ""
        private set
    var suffix: String = ""
        private set
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_chord)
        webView = this.findViewById(R.id.webview)
        val s = webView.settings
        s.javaScriptEnabled = true
        s.setAppCacheEnabled(false)
        s.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.setInitialScale(1)
        s.loadWithOverviewMode = true
        s.useWideViewPort = true

        // The extras and the chord name are required; the !! calls throw if either is missing.
        val extras = intent.extras!!
        chordTitle = extras.getString(IntentKeys.chordExtra)
        title = chordTitle

        // Split the chord name into its root (with an optional sharp or flat) and the rest
        if (chordTitle!!.length == 1) {
            this.root = chordTitle!!
        } else if (chordTitle!![1] == '#' || chordTitle!![1] == 'b') {
            this.root = chordTitle!!.substring(0, 2)
            this.suffix = chordTitle!!.substring(2)
        } else {
            this.root = chordTitle!!.substring(0, 1)
            this.suffix = chordTitle!!.substring(1)
        }


        // display is called only after the page finishes loading, and it is called again on every
        // later finished load.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                webView.loadUrl("javascript:display(" + jsString(root) + "," + jsString(suffix) + ")")
            }
        }
        webView.loadUrl("file:///android_asset/akordy/index.html")
    }

    private fun jsString(value: String): String {
        val sb = StringBuilder("'")
        for (c in value) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.append('\'').toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chord, menu)
        return true
    }
}
