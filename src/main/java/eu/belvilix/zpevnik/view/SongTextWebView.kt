/*
 * Shows a song as rendered HTML in a WebView and handles its chord links, web links, font size and
 * transposition. setSong renders the song text through an HtmlRenderer and loads the result with
 * the song's URI as base URL. After the page finishes loading, and after each font change,
 * requestWindowInfo runs JavaScript that calls back into WebAppInterface.windowInfo, which stores
 * the page heights in windowsAttributes. setSong must run before transpose, because song is
 * lateinit.
 */
package eu.belvilix.zpevnik.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.errors.getHandler as errorHandler
import app.settings.IntentKeys
import app.settings.MessageFormatter
import app.settings.SongLabels
import app.settings.songUri
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ChordActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSyncSaveSettings
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.text.ChordInfo
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.text.SongText
import html.HtmlRenderer
import html.HtmlRendererFactory
import template.HtmlRenderParams
import kotlin.math.roundToInt

class SongTextWebView : WebView {

    companion object {
        /**
         * Looks up a string resource by its trimmed name and formats it with args. If no resource
         * matches (id 0), the name is returned unchanged, so plain text passes through.
         */
        fun resolveString(context: Context, name: String, vararg args: String): String {
            val resources = context.resources
            val id = resources.getIdentifier(name.trim(), "string", context.packageName)
            if (id == 0) {
                return name
            }
            return resources.getString(id, *args)
        }

        fun extractChordName(url: String): String {
            // Assumes url starts with CHORD_PREFIX, which handleUrl checks before calling it.
            return url.substring(HtmlRenderer.CHORD_PREFIX.length)
        }
    }

    private lateinit var song: Song
    /**
     * Requested size, which may be fractional. The WebView itself only gets the rounded value.
     */
    var fontSizeSP = 8f
    /**
     * Read from a resource array in setupWebView. applyFontSize treats its first and last entries
     * as the lower and upper bounds.
     */
    private lateinit var fontSizeValues: List<Int>
    var loadedHtml = ""

    /**
     * Null until the page has reported its heights through the JavaScript bridge.
     */
    var windowsAttributes: WindowAttributes? = null
    private var nightMode = false

    constructor(context: Context, nightMode: Boolean) : super(context) {
        this.nightMode = nightMode
        setupWebView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupWebView()
    }

    private fun createMessageResolver(): MessageFormatter =
            object : MessageFormatter() {
                // Any failure during lookup or formatting, such as mismatched arguments, falls
                // back to the raw message text.
                override fun format(message: String, vararg args: String): String {
                    return try {
                        resolveString(context, message, *args)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        message
                    }
                }
            }

    @Suppress("unused")
    inner class WebAppInterface {
        @JavascriptInterface
        fun windowInfo(scrollHeight: Float, clientHeight: Float) {
            val device = resources.displayMetrics
            val handler = errorHandler()

            try {
                windowsAttributes = WindowAttributes(clientHeight * device.density,
                        scrollHeight * device.density)
            } catch (e: Throwable) {
                handler(e)
            }
        }
    }

    private fun createHtmlRenderer(settings: SongDisplaySettings): HtmlRenderer {
        val context = HtmlRenderParams(context, settings, nightMode = nightMode,
                fileTemplates = ZpevnikApplication.settings.isFileTemplates)
        return HtmlRendererFactory.create(context.messages, context.layout)
    }

    private fun renderSong(song: Song, settings: SongDisplaySettings): String {
        val renderer = createHtmlRenderer(settings)
        val title = SongLabels.buildSongTitle(context, song)

        val text = SongText.fromRawText(song.text, title, settings, createMessageResolver())
        return renderer.render(text)
    }

    /**
     * Returns true when the URL was consumed here, so the WebView does not navigate to it itself.
     */
    private fun handleUrl(url: String): Boolean {
        return when {
            url.startsWith(HtmlRenderer.CHORD_PREFIX) -> {
                val intent = Intent(context, ChordActivity::class.java)
                intent.putExtra(IntentKeys.chordExtra, extractChordName(url))
                context.startActivity(intent)
                true
            }

            url.startsWith("https://") || url.startsWith("http://") -> {
                AbstractActivity.openUrlInBrowser(context, url)
                true
            }

            else -> false
        }
    }


    private fun setupWebView() {
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                requestWindowInfo()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                    handleUrl(url) || super.shouldOverrideUrlLoading(view, url)

            // Request-based overload for newer API levels. It routes through the same handleUrl.
            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return handleUrl(url) || super.shouldOverrideUrlLoading(view, request)
            }
        }

        val handler = errorHandler()
        try {
            // This name must match the JavaScript object called in requestWindowInfo.
            addJavascriptInterface(WebAppInterface(), "WebAppInterface")
        } catch (e: Throwable) {
            handler(e)
        }
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = true

        // Each entry must parse as an Int, or toInt throws during construction.
        val fontSizeValues = resources.getStringArray(R.array.pref_font_size_px_values)
        this.fontSizeValues = fontSizeValues.map { it.toInt() }
    }

    private fun setHtmlContent(html: String) {
        loadedHtml = html
        // requestWindowInfo may run before the new page is laid out. onPageFinished requests the
        // heights again once loading ends.
        loadDataWithBaseURL(song.songUri(), html, "text/html", "UTF-8", null)

        requestWindowInfo()

    }

    fun setSong(song: Song) {
        this.song = song
        val preferences = ZpevnikApplication.settings
        // Reloads the stored per-song size, replacing any unsaved fontSizeSP. For example, 12.6
        // becomes a default font size of 13.
        fontSizeSP = preferences.displaySettingsRepo.getEffectiveSettings(song.toId()).fontSize.toFloat()
        settings.defaultFontSize = Math.round(fontSizeSP)
        setHtmlContent(renderSong(song, preferences.getSongDisplaySettings(song)))
    }

    /**
     * @return font size really set
     */
    fun applyFontSize(sizeSP: Float): Float {

        // Clamps the rounded size to the allowed range. With values from 10 to 30, a request of
        // 35.2 rounds to 35 and is clamped to 30.
        val defaultSize = sizeSP.roundToInt().let {
            when {
                it > fontSizeValues.last() -> fontSizeValues.last()
                it < fontSizeValues.first() -> fontSizeValues.first()
                else -> it
            }
        }

        // If the rounded size is unchanged, nothing is applied or stored. For example, 12.4 while
        // at 12.2 returns 12.2 and fontSizeSP stays 12.2.
        if (defaultSize == fontSizeSP.roundToInt()) {
            return this.fontSizeSP
        }

        // keep the requested size unless it had to be clamped
        this.fontSizeSP = if (defaultSize == sizeSP.roundToInt()) sizeSP else defaultSize.toFloat()

        settings.defaultFontSize = defaultSize

        // A new font size changes the page heights, so they are requested again.
        requestWindowInfo()

        return this.fontSizeSP
    }


    fun increaseFontSize() {
        // A step of 1 always changes the rounded size, except at a bound where clamping makes
        // applyFontSize return early.
        applyFontSize(fontSizeSP + 1f)
    }

    fun decreaseFontSize() {
        applyFontSize(fontSizeSP - 1f)
    }

    private fun requestWindowInfo() {
        // Evaluates the script in the page through a javascript: URL. The page answers
        // asynchronously through WebAppInterface.
        loadUrl("javascript:WebAppInterface.windowInfo(" +
                "document.body.scrollHeight, document.body.clientHeight)")
    }

    fun transpose(steps: Int) {
        // Changes the song in place, then re-renders it through setSong, which also resets the
        // font size from the stored settings.
        song.transpose(steps)
        setSong(song)

        // IF_DOES_EXIST is passed to saveSongInBackground, which runs after the re-render.
        AbstractActivity.createSongActions(context)
                .saveSongInBackground(song, SongSyncSaveSettings.IF_DOES_EXIST)
    }

    fun transposeDown() {
        transpose(-1)
    }

    fun transposeUp() {
        transpose(1)
    }


    fun getView(): View {
        return this
    }

    /**
     * Both heights are in device pixels, as scaled in windowInfo.
     */
    data class WindowAttributes(val clientHeight: Float, val scrollHeight: Float)

    inner class ChordPickerListener(private val chordInfos: List<ChordInfo>): DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            // which is the clicked item's position, so chordInfos must be in the same order as the
            // dialog's items.
            val chordInfo = chordInfos[which]

            dialog.dismiss()

            transpose(chordInfo.step)
        }
    }
}
