/*
 * Shows the privacy policy in a WebView, with an up button in the action bar. The policy is an
 * HTML string resource that is loaded directly as UTF-8 text.
 */
package eu.belvilix.zpevnik

import android.os.Bundle
import android.webkit.WebView

class PrivacyPolicyActivity : AbstractActivity() {

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_privacy_policy)

        webView = findViewById<WebView>(R.id.privacy_policy)

        val settings = webView!!.settings
        settings.defaultTextEncodingName = "UTF-8"
        webView!!.loadDataWithBaseURL("privacy-policy", getString(R.string.privacy_policy), "text/html", "UTF-8", null)
    }
}
