/*
 * Shows one song full-screen and lets the user move to neighbouring songs, transpose, zoom,
 * auto-scroll, save, share or print it. onCreate reads the song context from the intent extras
 * into contextSettings, and every read of song and playlist goes through it. onResume reloads the
 * song if needed, restores its per-song display settings and builds a fresh autoScroller. The
 * options menu, volume-key handling and speed changes all assume onResume has already run. Swipes
 * reported by GestureHandler, volume keys and menu items all lead to the same next/previous
 * methods. Those methods use the playlist order, or the sorter order when there is no playlist.
 */
package eu.belvilix.zpevnik

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout
import eu.belvilix.zpevnik.bo.KeyMode
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongPreferences
import eu.belvilix.zpevnik.bo.SongSource
import eu.belvilix.zpevnik.h.ChordLinks
import eu.belvilix.zpevnik.k.KeyTransposer
import eu.belvilix.zpevnik.s.AutoScrollController
import eu.belvilix.zpevnik.s.ErrorDialog
import eu.belvilix.zpevnik.s.ErrorReporter
import eu.belvilix.zpevnik.s.IntentExtras
import eu.belvilix.zpevnik.s.Permissions
import eu.belvilix.zpevnik.s.SongFormatter
import eu.belvilix.zpevnik.s.SongSettingsStore
import eu.belvilix.zpevnik.s.SongUtils
import eu.belvilix.zpevnik.s.Strings
import eu.belvilix.zpevnik.s.TitleBuilder
import eu.belvilix.zpevnik.s.u0.GestureHandler
import eu.belvilix.zpevnik.s.u0.TouchListener
import eu.belvilix.zpevnik.service.UDPServerService
import eu.belvilix.zpevnik.service.confirmDelete
import eu.belvilix.zpevnik.service.w.CacheLoader
import eu.belvilix.zpevnik.service.w.SortOrder
import eu.belvilix.zpevnik.service.w.j.SongServiceHolder
import eu.belvilix.zpevnik.text.ChordInfo
import eu.belvilix.zpevnik.text.ChordLongClick
import eu.belvilix.zpevnik.text.ScrollHandler
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.view.SongTextWebView
import eu.belvilix.zpevnik.view.TextDisplayer

/**
 * GestureHandler reports swipes and hints back through the TouchListener callbacks below, and the
 * scale listener drives pinch-to-zoom of the song text.
 */
class Text : BaseActivity(), TouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Read through contextSettings on every access, so when loadSong replaces contextSettings,
     * song and playlist switch together at once.
     */
    private val song: Song
        get() = contextSettings.song

    private val playlist: Playlist?
        get() = contextSettings.playlist
    private lateinit var contextSettings: SongContextSettings

    /**
     * Loaded in onResume; it decides what the volume keys do in dispatchKeyEvent.
     */
    private lateinit var keyMode: KeyMode

    /**
     * Rebuilt on every onResume with the current scroll speed setting; the menu and key handlers
     * use it without checking that it exists.
     */
    private lateinit var autoScroller: AutoScrollController
    private lateinit var overlay: RelativeLayout
    /**
     * Font size when a pinch begins; onScale always scales from this base, so the zoom does not
     * compound with each event.
     */
    private var startFontSize: Float = 0.toFloat()
    private lateinit var gestureHandler: GestureHandler
    /**
     * Whether the song is already stored; it switches the menu between Save and the Edit, Delete
     * and add-to-playlist items.
     */
    private var saved = false
    private lateinit var optionsMenu: Menu
    private lateinit var sortOrder: SortOrder
    private lateinit var scaleDetector: ScaleGestureDetector
    /**
     * Taken from the intent extras; when true, next/previous gestures close the screen instead of
     * opening another song.
     */
    private var fromLink = false
    private lateinit var display: TextDisplayer

    /**
     * Current auto-scroll speed; increaseSpeed and decreaseSpeed can only step it if its text
     * matches an entry of pref_speed_values. onResume replaces the default through applySpeed.
     */
    private var speed = 5
    private lateinit var displaySettings: SongPreferences

    /**
     * Reads the setting on each call and is called from onResume, so a change made in settings
     * applies on return. Below API 23 no listener is set, and any exception thrown while setting
     * one is discarded.
     */
    private fun updateActionBarOnScroll() {
        val newState = settingsHolder().isActionBarOnScroll
        try {
            if (newState) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // show the action bar only while the text is scrolled to the top
                    display.view.setOnScrollChangeListener { v, _, _, _, _ ->
                        if (v.scrollY == 0) {
                            supportActionBar!!.show()
                        } else {
                            supportActionBar!!.hide()
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A view holds only one scroll-change listener, so setting the no-op one
                    // replaces the show/hide listener and the action bar stops toggling.
                    display.view.setOnScrollChangeListener(NoOpScrollListener)
                }
            }
        } catch (ignored: Throwable) {

        }
    }

    /**
     * A stateless singleton used only to clear the scroll behaviour.
     */
    private object NoOpScrollListener : View.OnScrollChangeListener {
        override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
        ) { /* no-op */ }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window goes full screen and keeps the screen on while a song is open.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_text)
        gestureHandler = GestureHandler(this)

        overlay = findViewById(R.id.transparentOverlay) as RelativeLayout
        overlay.visibility = View.INVISIBLE
        display = findViewById(R.id.webview) as TextDisplayer
        // The screen cannot work without a song context, so missing extras throw
        // IllegalStateException.
        val extras = intent.extras ?: throw IllegalStateException("no extras!")
        contextSettings = SongContextSettings.fromBundle(extras)
        // This must run before the next line, which needs SongServiceHolder to be filled.
        ensureDataLoaded()
        saved = SongServiceHolder.get().sorter().isSaved(song)
        ZpevnikApplication.setCurrentSong(song)
        registerForContextMenu(display.view)

        scaleDetector = ScaleGestureDetector(this, this)
        UDPServerService.sendSong(applicationContext, song)
        fromLink = extras.getBoolean(IntentExtras.keys.fromLink(), false)
    }

    /**
     * Creates the shared holder lazily when it is empty; it is called from both onCreate and
     * onResume.
     */
    private fun ensureDataLoaded() {
        if (SongServiceHolder.get() == null) {
            SongServiceHolder.set(CacheLoader.create(this))
        }
    }

    /**
     * Only a long press on a link whose href starts with ChordLinks.PREFIX opens a dialog. The
     * menu argument is left empty, so no standard context menu items appear.
     */
    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (view is SongTextWebView) {
            val result = view.hitTestResult
            if (result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    && result.extra != null) {
                val extra = result.extra!!
                if (extra.startsWith(ChordLinks.PREFIX)) {
                    // The chord dialog gets the parsed chord and the song key, and the web view's
                    // ChordClickListener handles the choices made in it.
                    object : ChordLongClick(this@Text, SongTextWebView.parseChord(result.extra!!), song.key) {

                        override fun getOnClickListener(chordInfo: List<ChordInfo>): DialogInterface.OnClickListener {
                            return view.ChordClickListener(chordInfo)
                        }

                    }.displayDialog()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ZpevnikApplication.isPlus) {
            menuInflater.inflate(R.menu.text_plus, menu)
        } else {
            menuInflater.inflate(R.menu.text, menu)
        }
        updateMenuItems(menu)
        optionsMenu = menu
        return true
    }

    /**
     * Recomputes visibility from the current state. For example, an unsaved song from a non-local
     * source shows Save and Visit original and hides Edit, Delete and add-to-playlist.
     * action_autoscroll_off is always hidden here.
     */
    private fun updateMenuItems(menu: Menu) {
        val autoscrolling = autoScroller.isRunning
        menu.findItem(R.id.action_autoscroll).isVisible = !autoscrolling
        menu.findItem(R.id.action_autoscroll_off).isVisible = false
        menu.findItem(R.id.action_save).isVisible = !saved
        menu.findItem(R.id.action_edit).isVisible = saved
        menu.findItem(R.id.action_youtube).isVisible = validation.YoutubeUrlValidator.isValid(song.youtubeUrl)
        menu.findItem(R.id.action_playlist_add_song).isVisible = saved
        menu.findItem(R.id.action_delete).isVisible = saved
        menu.findItem(R.id.action_visit_original).isVisible = song.source != SongSource.LOCAL
    }

    /**
     * Every handled item returns true; anything else, including the home/up arrow, goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if(id == R.id.action_autoscroll) {
            if(autoScroller.isRunning) {
                autoScroller.stop()
            } else {
                autoScroller.start()
            }
            updateMenuItems(optionsMenu)
            return true
        }
        if(id == R.id.action_autoscroll_off) {
            autoScroller.stop()
            updateMenuItems(optionsMenu)
            return true
        }
        if(id == R.id.action_trans_down) {
            display.transposeDown()
            return true
        }
        if(id == R.id.action_share) {
            // Sharing asks for storage permission first; the export itself runs in
            // onPermissionResult.
            requestPermission(Permissions.storageRequestCode())
            return true
        }
        if(id == R.id.action_print) {
            printSong(this, song)
            return true
        }
        if(id == R.id.action_trans_up) {
            display.transposeUp()
            return true
        }
        if(id == R.id.action_playlist_add_song) {
            addToPlaylist(this, song, {})
            return true
        }
        if(id == R.id.action_text_settings) {
            val i = Intent(this, SettingsActivity::class.java)
            i.putExtra(IntentExtras.keys.song(), song)
            startActivity(i)
            return true
        }
        if(id == R.id.action_random_song) {
            // With no playlist only the empty message appears; in both cases this screen then
            // finishes.
            if (playlist == null) {
                showEmptyMessage()
            } else {
                openRandomSong(playlist!!)
            }
            finish()
            return true
        }
        if(id == R.id.action_visit_original) {
            try {
                val uri = Uri.parse(SongUtils.originalUrl(song).toString())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                ErrorDialog.show(this, e)
            }
            return true
        }
        if (id == R.id.action_youtube) {
            openYoutube(song)
            return true
        }
        if (id == R.id.action_save) {
            // After the save, the saved flag flips, and invalidateOptionsMenu makes
            // onPrepareOptionsMenu run updateMenuItems again.
            storage(this).save(song)
            saved = true
            updateMenuItems(optionsMenu)
            androidx.core.app.ActivityCompat.invalidateOptionsMenu(this)
            return true
        }
        if (id == R.id.action_save_transposed) {
            // The current transposition is written into the text before saving, and transposeSong
            // resets it to 0 so the shift is not applied twice.
            transposeSong(song, settingsHolder().transpose(song, applicationContext))
            storage(this).save(song)
            saved = true
            updateMenuItems(optionsMenu)
            androidx.core.app.ActivityCompat.invalidateOptionsMenu(this)
            return true
        }
        if (id == R.id.action_edit) {
            edit(this, contextSettings)
            finish()
            return true
        }
        if (id == R.id.action_delete) {
            // finish runs only from the callback passed to confirmDelete.
            storage(this).confirmDelete(song) { finish() }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Stores this song's display settings each time the screen leaves the foreground.
        SongSettingsStore.saveSettings(song, applicationContext)
    }

    /**
     * Changes the passed song in place by reformatting its normalized text with the chord-notation
     * settings, then clears its transposition.
     */
    private fun transposeSong(song: Song, settings: SongDisplaySettings) {
        val newText = Strings.normalize(song.text!!)
        val tl = KeyTransposer.parse(song.key)
        song.text = SongFormatter.format(
                newText,
                tl,
                settings.countryCategory,
                settings.modificationAbbreviation
        )
        song.transposition = 0
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateMenuItems(menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        // loadSong may replace contextSettings, so every later read of song in this method sees
        // the loaded song.
        loadSong(song)
        ensureDataLoaded()
        displaySettings = SongSettingsStore.loadSettings(song, applicationContext)
        sortOrder = TitleBuilder.sortOrder(applicationContext)
        val fontSize = displaySettings.fontSize

        val scrollSpeed = settingsHolder().scrollSpeed()
        // The controller must exist before applySpeed, which calls update on it.
        autoScroller = AutoScrollController(ScrollHandler(display.view), scrollSpeed)
        display.showSong(song)
        display.setFontSize(fontSize)
        keyMode = settingsHolder().keyMode()
        updateActionBarOnScroll()
        // Besides setting speed, applySpeed writes the value back to the store and passes it to
        // autoScroller.
        applySpeed(displaySettings.speed)
    }

    /**
     * A song that is not loaded is fetched from the database. A null result is turned into an
     * exception, so both failure paths report the error and finish. Afterwards the saved flag, the
     * title and the displayed text are refreshed from the current song.
     */
    private fun loadSong(song: Song) {
        if (!SongUtils.isLoaded(song)) {
            try {
                val loadedSong = database(applicationContext).songs().find(
                        song
                ) ?: throw NullPointerException()
                contextSettings = contextSettings.toSong(loadedSong)
            } catch (e: Exception) {
                ErrorReporter.report(this, e, R.string.neocekavana_chyba)
                finish()
            }

        }
        try {
            saved = SongServiceHolder.get().sorter().isSaved(this.song)
            val st = contextSettings
            title = TitleBuilder.title(this, st)
            display.showSong(this.song)
        } catch (e: Exception) {
            ErrorReporter.report(this, e, R.string.neocekavana_chyba)
            finish()
        }

    }

    /**
     * Used in place of navigation when the song was opened from a link.
     */
    private fun closeWithAnimation() {
        this.showEmptyMessage()
        finish()
        overridePendingTransition(R.anim.shake, R.anim.scale_out)
    }

    /**
     * Follows playlist order when there is a playlist, otherwise the sorter's order for the author
     * and sort order; returns null when no song follows.
     */
    private fun findNextSong(): Song? {
        return if (playlist != null)
            SongServiceHolder.get().playlists().nextInPlaylist(song, playlist!!)
        else
            SongServiceHolder.get().sorter().nextSong(
                    song, contextSettings.authorName, sortOrder
            )
    }

    private fun findPreviousSong(): Song? {
        return if (playlist != null)
            SongServiceHolder.get().playlists().previousInPlaylist(song, playlist!!)
        else
            SongServiceHolder.get().sorter().previousSong(
                    song, contextSettings.authorName, sortOrder
            )
    }

    companion object {

        /**
         * Lives in the companion so other screens can print a song with any Context. It renders
         * the song into an off-screen SongTextWebView; below KitKat it only shows the unsupported
         * message.
         */
        fun printSong(context: Context, song: Song) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val wv = SongTextWebView(context, true)
                wv.showSong(song)
                val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val title = TitleBuilder.title(context, song)
                val printAdapter: PrintDocumentAdapter
                // From Lollipop on, the adapter takes the job title; older versions use the
                // deprecated overload without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    printAdapter = wv.createPrintDocumentAdapter(title)
                } else {
                    @Suppress("deprecation")
                    printAdapter = wv.createPrintDocumentAdapter()
                }
                printManager.print(
                        title,
                        printAdapter,
                        PrintAttributes.Builder().build()
                )
            } else {
                ErrorReporter.showUnsupported(context, Build.VERSION_CODES.KITKAT)
            }
        }
    }

    /**
     * The size the display reports back is rounded and stored for the song. The isInitialized
     * check avoids an exception if a pinch arrives before onResume has created the scroller.
     */
    private fun applyFontSize(s: Float) {
        val newFont = Math.round(display.setFontSizeSP(s))
        SongSettingsStore.saveFontSize(song, newFont, applicationContext)
        if (::autoScroller.isInitialized) {
            autoScroller.update(Math.round(toScale(newFont.toFloat())), speed)
        }
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        startFontSize = display.fontSizeSP
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // The exponent 0.4 damps the gesture: starting at 20 sp, a scale factor of 2.0 gives 2^0.4
        // ≈ 1.32, about 26.4 sp. Returning false keeps scaleFactor measured from the start of the
        // pinch, which matches the fixed startFontSize base.
        applyFontSize(startFontSize * Math.pow(detector.scaleFactor.toDouble(), 0.4).toFloat())
        return false
    }

    override fun previousSong() {
        openPreviousSong()
    }

    override fun nextSong() {
        openNextSong()
    }

    fun openNextSong() {
        // Stops a second swipe or key press from starting another song once finish has been
        // called.
        if(isFinishing)
            return
        if (fromLink) {
            closeWithAnimation()
        } else {
            val s = findNextSong()
            if (s != null) {
                openSong(contextSettings.nextSong(s))
                finish()
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
        }
    }

    fun openPreviousSong() {
        if(isFinishing)
            return
        if (fromLink) {
            closeWithAnimation()
        } else {
            val s = findPreviousSong()
            if (s != null) {
                openSong(contextSettings.previousSong(s))
                finish()
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
            }
        }
    }

    /**
     * The overlay appears only when there is a song to move to in that direction.
     */
    override fun showNextHint() {
        if (findNextSong() != null) {
            overlay.visibility = View.VISIBLE
        }
    }

    override fun showPreviousHint() {
        if (findPreviousSong() != null) {
            overlay.visibility = View.VISIBLE
        }
    }

    override fun hideOverlay() {
        overlay.visibility = View.INVISIBLE
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    /**
     * Only the storage request code is handled, and it exports the song; any other code throws.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            Permissions.storageRequestCode() -> exportSong(this, song)
            else -> throw IllegalArgumentException("Not handled permission code: $requestCode")
        }
    }

    override fun stopAutoScroll() {
        autoScroller.stop()
    }

    /**
     * Errors from the normal dispatch are discarded, and every event is also passed to
     * onTouchEvent, so the gesture and pinch detectors see touches the web view handled too.
     */
    override fun dispatchTouchEvent(mEvent: MotionEvent): Boolean {
        try {
            super.dispatchTouchEvent(mEvent)
        } catch (ignored: Exception) {
        }

        return onTouchEvent(mEvent)
    }

    /**
     * Volume keys are remapped according to keyMode and act only on ACTION_DOWN. The matching
     * ACTION_UP still returns true, so the key is consumed either way. On a press with an unlisted
     * mode the key falls through to the superclass.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val keycode = event.keyCode
        when (keycode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyMode == KeyMode.SONGS) {
                        openNextSong()
                    } else if (keyMode == KeyMode.AUTOSCROLL) {
                        increaseSpeed()
                    } else if (keyMode === KeyMode.FONT) {
                        display.increaseFontSize()
                        // The stored size is truncated with toInt here, while applyFontSize rounds
                        // it.
                        val newFont = display.fontSizeSP.toInt()
                        SongSettingsStore.saveFontSize(song, newFont, applicationContext)
                    } else if (keyMode === KeyMode.TRANSPOSE) {
                        display.transposeUp()
                    } else if (keyMode === KeyMode.TOGGLE_AUTOSCROLL) {
                        autoScroller.toggle()
                    } else {
                        return super.dispatchKeyEvent(event)
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyMode == KeyMode.SONGS) {
                        openPreviousSong()
                    } else if (keyMode == KeyMode.AUTOSCROLL) {
                        decreaseSpeed()
                    } else if (keyMode === KeyMode.FONT) {
                        display.decreaseFontSize()
                        val newFont = display.fontSizeSP.toInt()
                        SongSettingsStore.saveFontSize(song, newFont, applicationContext)
                    } else if (keyMode === KeyMode.TRANSPOSE) {
                        display.transposeDown()
                    } else if (keyMode === KeyMode.TOGGLE_AUTOSCROLL) {
                        autoScroller.toggle()
                    } else {
                        return super.dispatchKeyEvent(event)
                    }
                }
                return true
            }
            else -> return super.dispatchKeyEvent(event)
        }
    }

    /**
     * The scale detector sees each event first; the gesture handler's result decides whether the
     * event counts as consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return gestureHandler.handleTouch(event)
    }

    /**
     * Stores the speed for the song and passes it to the scroller together with the current font
     * size converted by toScale.
     */
    private fun applySpeed(newSpeed: Int) {
        speed = newSpeed
        SongSettingsStore.saveSpeed(song, newSpeed, applicationContext)
        autoScroller.update(Math.round(toScale(display.fontSizeSP)), speed)
    }

    fun refreshMenu() {
        updateMenuItems(optionsMenu)
    }

    /**
     * Steps down one entry in pref_speed_values. If the array were "1","3","5" and speed were 5,
     * the new speed would be 3. At the first entry, or when speed matches no entry, nothing
     * changes.
     */
    fun decreaseSpeed() {
        val speedValues = resources.getStringArray(R.array.pref_speed_values)
        for (spi in 1 until speedValues.size) {
            if (speedValues[spi] == speed.toString()) {
                applySpeed(Integer.parseInt(speedValues[spi - 1]))
                return
            }
        }
    }

    /**
     * The mirror of decreaseSpeed: it moves to the next entry, and at the last entry or with no
     * match the speed stays as it is.
     */
    fun increaseSpeed() {
        val speedValues = resources.getStringArray(R.array.pref_speed_values)
        for (spi in 0 until speedValues.size - 1) {
            if (speedValues[spi] == speed.toString()) {
                applySpeed(Integer.parseInt(speedValues[spi + 1]))
                return
            }
        }
    }

}
