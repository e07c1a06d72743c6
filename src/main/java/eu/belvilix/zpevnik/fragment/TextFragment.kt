/*
 * Shows one song in a SongTextWebView and turns menu actions, pinch gestures and scrolling into
 * changes of font size, autoscroll speed, transposition and saved state. The song and its context
 * come from setSettings, called by newInstance or by onCreateView from the restored bundle or the
 * arguments. onResume then applies the stored display settings, checks whether the song is in the
 * database and builds a fresh AutoScroller. Font size and autoscroll speed are written to the
 * display settings repository under the song id, and updateScrollSpeed recomputes the scroller
 * speed after each change. The scroller only exists after the first onResume, so every method that
 * uses scrollController!! needs onResume to have run.
 */
package eu.belvilix.zpevnik.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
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
import android.view.LayoutInflater
import android.view.Menu
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import app.database2.AppDatabase
import html.HtmlRenderer
import app.database.SongDatabase
import app.errors.getHandler as errorHandler
import app.settings.AutoScroller
import app.settings.ErrorDialogHelper
import app.settings.SongLabels
import app.settings.SongSaver
import app.settings.getSongUrl
import app.settings.isOwnedOrDefault
import app.settings.reportException
import app.settings.toParsedSong
import app.songs2.SongActions

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.SettingsActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.bo.toWholeSeconds
import eu.belvilix.zpevnik.service.UDPServerService
import eu.belvilix.zpevnik.text.ChordInfo
import eu.belvilix.zpevnik.text.ChordLongClick
import eu.belvilix.zpevnik.text.ScrollHandler
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.view.SongTextWebView

import eu.belvilix.zpevnik.util.swipe.SwipeListener

import validation.YoutubeUrlValidator

import java.util.Locale

import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Only onShortActionUp does anything among the swipe callbacks; the scale listener drives
 * pinch-to-zoom of the song text.
 */
class TextFragment : Fragment(), SwipeListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Must be set before onCreateView's isInitialized check, either by newInstance or from a
     * bundle; song is always set together with it.
     */
    lateinit var songContextSettings: SongContextSettings
    private val settingsRepository get() = ZpevnikApplication.settings
    /**
     * A new SongActions is created on every access, so this needs an attached context.
     */
    private val songActions: SongActions get() = AbstractActivity.createSongActions(requireContext())
    /**
     * Unlike settingsRepository, this is read once when the fragment is constructed.
     */
    private val songSettingsRepository = ZpevnikApplication.settings.displaySettingsRepo
    lateinit var textView: SongTextWebView
    lateinit var song: Song
    /**
     * Stays null until onResume, so isAutoScrolling reads false and stopAutoScroll does nothing
     * before then.
     */
    private var scrollController: AutoScroller? = null
    /**
     * Tracks whether the song is in the database; updateMenu uses it to show or hide the save,
     * edit, playlist and delete items.
     */
    private var saved = false
    /**
     * onScale multiplies this fixed starting size rather than the current size, so each step is
     * relative to the start of the gesture.
     */
    private var pinchStartFontSize: Float = 0F
    private var hideActionBarOnScroll = false
    /**
     * increaseSpeed and decreaseSpeed only step when this equals one of the strings in
     * pref_speed_values.
     */
    private var autoScrollSpeed = 5

    /**
     * Typed as View so that View.setOnScrollChangeListener is the call that resolves.
     */
    private val webViewAsView: View
        get() = textView

    override fun onResume() {
        super.onResume()

        // A detached fragment skips all setup, including creating the scroller.
        if (activity == null) {
            return
        }
        hideActionBarOnScroll = ZpevnikApplication.settings.isHideTopBar

        // Initializes AppDatabase, which must happen before getInstance is called below.
        initPreferences()

        val songDisplaySettings = songSettingsRepository.getEffectiveSettings(song.toId())
        val fontSize = songDisplaySettings.fontSize

        textView.setSong(song)
        textView.fontSizeSP = (fontSize).toFloat()


        // Recomputed on every resume so the menu reflects saves or deletes made elsewhere.
        saved = AppDatabase.getInstance().songDao.exists(
                songContextSettings.song)

        val delay = settingsRepository.autoscrollDelay

        val scrollHandler = ScrollHandler(textView)

        // Each resume replaces the previous scroller; onPause has already stopped the old one.
        scrollController = AutoScroller(scrollHandler, delay)

        // autoSave is false because the value was just read from the stored settings and needs no
        // writing back.
        setAutoScrollSpeed(songDisplaySettings.autoscrollSpeed, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A restored state takes priority over the original arguments.
        val extras = savedInstanceState ?: arguments

        // Skipped when newInstance already set the settings; otherwise a missing bundle throws
        // here.
        if (!this::songContextSettings.isInitialized) {
            setSettings(SongContextSettings.fromBundle(extras!!))
        }
        val rootView = inflater.inflate(R.layout.fragment_text, container, false)

        textView = rootView.findViewById(R.id.webview)

        registerScrollListener()

        // Needed so that long-pressing a chord link reaches onCreateContextMenu.
        registerForContextMenu(textView.getView())
        // Only the visible page saves its settings.
        if (isMenuVisible) applySettings()

        return rootView
    }

    /**
     * react on scroll - show actionbar at the top, hide it when scrolled down
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun registerScrollListener() {
        // The scroll listener needs API 23; on older devices the action bar is never toggled by
        // scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webViewAsView.setOnScrollChangeListener { view, _, _, _, _ ->
                val handler = errorHandler()
                try {
                    val currentActivity = activity
                    if (hideActionBarOnScroll && view != null && currentActivity is AppCompatActivity) {
                        // Shows the bar only when the text is scrolled fully to the top and hides
                        // it anywhere below.
                        if (view.scrollY <= 0) {
                            currentActivity.supportActionBar?.show()
                        } else {
                            currentActivity.supportActionBar?.hide()
                        }
                    }
                } catch (e: Throwable) {
                    // Errors thrown inside the scroll callback go to the error handler instead of
                    // propagating.
                    handler(e)
                }
            }

        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (view is SongTextWebView) {
            val hitTestResult = view.hitTestResult

            // Only anchor links that carry a URL are considered; other long-press targets add
            // nothing to the menu.
            if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE && hitTestResult.extra != null) {
                val url = hitTestResult.extra

                // Chord links are told apart from other links by HtmlRenderer.CHORD_PREFIX; a
                // dialog is shown instead of filling the context menu.
                if (url!!.startsWith(HtmlRenderer.CHORD_PREFIX)) {

                    val chordName = SongTextWebView.extractChordName(hitTestResult.extra!!)

                    ChordLongClickDialog(chordName, view, requireContext(), song.step).displayDialog()

                }
            }
        }
    }

    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // The 0.4 power damps the pinch: starting at 20sp, a scaleFactor of 2 gives 2^0.4 ≈ 1.32,
        // about 26.4sp, and 0.5 gives about 15.2sp.
        onFontSizeScaled(pinchStartFontSize * scaleGestureDetector.scaleFactor.toDouble().pow(0.4).toFloat())
        // Returning false keeps the detector accumulating, so scaleFactor stays measured from the
        // start of the gesture, matching pinchStartFontSize.
        return false
    }

    override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
        pinchStartFontSize = textView.fontSizeSP
        // Accepting the gesture here is what makes onScale calls follow.
        return true
    }

    override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
    }

    fun startAutoScroll(sendCommand: Boolean) {
        // Font size or layout may have changed since the last start, so the speed is refreshed
        // first.
        updateScrollSpeed()
        scrollController!!.start()
        // The command is sent through UDPServerService; a failure goes to the error handler and
        // leaves the local scroll running.
        if (sendCommand) {
            val handler = errorHandler()
            try {
                UDPServerService.sendCommand(requireContext(), SongCommand.autoScroll(song))
            } catch (e: Throwable) {
                handler(e)
            }

        }
    }

    fun stopAutoScroll() {
        if (scrollController != null) {
            scrollController!!.stop()
        }
    }

    fun pauseAutoScroll() {
        stopAutoScroll()
    }

    /**
     * toggle autoscroll state if possible
     */
    fun toggleAutoScroll() {
        // toggle reports whether scrolling is now running, so the command is only sent when
        // starting.
        val started = scrollController!!.toggle()
        if (started) {
            val handler = errorHandler()
            try {
                UDPServerService.sendCommand(requireContext(), SongCommand.autoScroll(song))
            } catch (e: Throwable) {
                handler(e)
            }

        }
    }

    val isAutoScrolling: Boolean
        get() = scrollController?.isRunning() ?: false

    override fun onShortActionUp() {
        // A short tap stops autoscroll; this throws if onResume has not yet created the scroller.
        scrollController!!.stop()
    }

    override fun onSwipeLeftHover() {
    }

    override fun onSwipeRightHover() {
    }

    override fun onSwipeLeft() {
    }

    override fun onCancel() {
    }

    override fun onSwipeRight() {
    }

    fun setSettings(songContextSettings: SongContextSettings) {
        this.songContextSettings = songContextSettings
        // The cast throws if the context holds an IListSong that is not a Song.
        song = songContextSettings.song as Song
    }

    fun saveTransposed() {
        // The transposed song returned by songActions replaces the shown song.
        song = songActions.transposeSong(song, settingsRepository.getSongDisplaySettings(song))
        saved = true

    }

    fun saveSongSettings() {
        songSettingsRepository.saveSongSettings((song.toId()))
    }

    fun confirmDeleteSong(okCallback: ((IListSong) -> Unit)) {
        // okCallback is passed on as the listener; the saved flag is cleared here so the menu
        // hides save-dependent items.
        songActions.confirmDeleteSong(song, listener = okCallback)
        saved = false
    }

    fun saveSong() {
        songActions.saveSongDefault(song)
        saved = true
    }

    fun sendSong() {
        UDPServerService.sendSong(requireContext(), song)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Settings are applied when the fragment becomes the visible page, but only once it is
        // attached.
        if (menuVisible && isAdded) {
            applySettings()
        }
    }

    /**
     * Fills menu visibility, state and text
     */
    fun updateMenu(menu: Menu?) {
        if (menu != null && isAdded) {
            // Autoscroll is offered only while not running; the off item is always hidden.
            menu.findItem(R.id.action_autoscroll).isVisible = !isAutoScrolling
            menu.findItem(R.id.action_autoscroll_off).isVisible = false
            menu.findItem(R.id.action_save).isVisible = !saved
            menu.findItem(R.id.action_save_transposed).isVisible = song.isOwnedOrDefault()
            // Editing needs the song to be both in the database and owned or default.
            menu.findItem(R.id.action_edit).isVisible = saved && song.isOwnedOrDefault()
            menu.findItem(R.id.action_random_song).isVisible = saved
            menu.findItem(R.id.action_youtube).isVisible = YoutubeUrlValidator.isValid(song.youtube)
            menu.findItem(R.id.action_playlist_add_song).isVisible = saved
            menu.findItem(R.id.action_delete).isVisible = saved
            menu.findItem(R.id.action_visit_original).isVisible = song.getSongUrl() != null
        }
    }

    private fun applySettings() {
        SongSaver.saveSongAsync(songContextSettings, requireActivity())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written so onCreateView can rebuild the settings from savedInstanceState.
        songContextSettings.toBundle(outState)
    }

    override fun onPause() {
        super.onPause()
        pauseAutoScroll()
    }

    private fun initPreferences() {
        AppDatabase.initialize(SongDatabase.getOrCreateInstance(requireContext()))
    }

    fun increaseFontSize() {
        textView.increaseFontSize()
        // The stored size is truncated, so 17.8sp is saved as 17.
        songSettingsRepository.setFontSize(song.toId(), textView.fontSizeSP.toInt())
    }

    fun decreaseFontSize() {
        textView.decreaseFontSize()
        songSettingsRepository.setFontSize(song.toId(), textView.fontSizeSP.toInt())
    }

    fun increaseSpeed() {

        val speedValues = resources.getStringArray(R.array.pref_speed_values)
        val lastValueIndex = speedValues.size - 1
        // Stops one before the last index so i + 1 stays in range; at the highest value, or when
        // the current speed is not listed, nothing changes. With values 1, 5, 10 and speed 5 the
        // new speed is 10.
        for (i in 0 until lastValueIndex) {
            if (speedValues[i] == autoScrollSpeed.toString()) {
                setAutoScrollSpeed(speedValues[i + 1].toInt())

                return
            }
        }
    }

    fun decreaseSpeed() {
        val speedValues = resources.getStringArray(R.array.pref_speed_values)
        // Starts at index 1 so i - 1 stays in range; the lowest value has no step down.
        for (i in 1 until speedValues.size) {
            if (speedValues[i] == autoScrollSpeed.toString()) {
                setAutoScrollSpeed(speedValues[i - 1].toInt())
                return
            }
        }
    }

    fun transposeDown() {
        textView.transposeDown()
    }

    fun transposeUp() {
        textView.transposeUp()
    }

    fun scrollPageDown() {
        scrollController!!.scrollForwardStep()
    }

    fun scrollPageUp() {
        scrollController!!.scrollBackwardStep()
    }

    fun detectScale() {
        // A song that does not parse shows no dialog.
        val parsedSong = song.toParsedSong(settings = settingsRepository.getSongDisplaySettings(song))

        if (parsedSong != null) {
            val s = parsedSong.scale
            val handler = errorHandler()
            var resIdd: Int?
            try {
                // Looks up a string resource named after the lowercased scale type; an exception
                // here sets the id to null.
                resIdd = resources.getIdentifier(s.type.name.lowercase(Locale.getDefault()),
                        "string",
                        requireContext().packageName)
            } catch (e: Throwable) {
                handler(e)
                resIdd = null
            }
            // Without a resource id the raw enum name of the type is shown.
            val scaleName = if (resIdd != null) requireContext().getString(resIdd) ?: s.type.name else s.type.name
            ErrorDialogHelper.showMessageDialog(requireContext(),
                    getString(R.string.scale_detected, s.tone.name,
                            scaleName, parsedSong.rank))
        }
    }

    fun addSongToPlaylistDialog() {
        // The dialog's result is ignored through EmptySongCallback.
        AbstractActivity.showSongPlaylistsDialog(requireActivity(), song, EmptySongCallback)
    }

    fun shareSong() {
        AbstractActivity.exportSongXml(requireActivity(), song)
    }

    fun editSong() {
        AbstractActivity.openEditor(requireActivity(), songContextSettings)
    }

    fun printSong() {
        TextFragment.printSong(requireContext(), song)
    }

    fun openSettings() {
        val settingsIntent = Intent(activity, SettingsActivity::class.java)
        // The settings activity receives the song context as intent extras.
        songContextSettings.putExtras(settingsIntent)
        startActivity(settingsIntent)
    }

    fun visitOriginal() {
        val activity = activity
        if (activity != null) {
            openOriginal(activity, song)
        }
    }

    fun openYoutube() {
        if (activity != null) {
            AbstractActivity.openYoutube(requireActivity(), song)
        }
    }

    private fun updateScrollSpeed() {
        // The font size from the effective settings feeds the tempo-based fallback below.
        val fontSize = songSettingsRepository.getEffectiveSettings(song).fontSize
        val scroller = scrollController

        if (scroller != null) {
            // A computed speed needs the setting enabled, known window attributes and a song
            // longer than 20 seconds.
            if (settingsRepository.isCalculatedScrollEnabled &&
                            textView.windowsAttributes != null &&
                            (song.length?.toWholeSeconds() ?: 0L) > 20L) {
                val windowAttribs = textView.windowsAttributes!!
                val size = windowAttribs.scrollHeight - windowAttribs.clientHeight
                // Spreads the scrollable distance over the song length: scrollHeight 5000 with
                // clientHeight 1000 and a 200-second song gives 20 per second.
                val speed = size.toFloat() / song.length!!.toWholeSeconds()
                // A result of zero or less, when the text fits on screen, falls back to the tempo
                // speed.
                if (speed > 0) {
                    scroller.setSpeed(speed)
                } else {
                    scroller.setSpeedFromTempo(Math.round(AbstractActivity.spToPx(requireContext(), fontSize.toFloat())), autoScrollSpeed)
                }

            } else {
                // The tempo speed uses the font size converted to pixels together with the chosen
                // autoscroll speed step.
                scroller.setSpeedFromTempo(Math.round(AbstractActivity.spToPx(requireContext(), fontSize.toFloat())), autoScrollSpeed)
            }
        }
    }

    private fun onFontSizeScaled(fontSize: Float) {
        // A NaN size is dropped so it is neither applied nor stored.
        if (fontSize.isNaN()) {
            return
        }
        // The size returned by applyFontSize is rounded, so 26.4 is stored as 26, unlike the
        // truncation in the button handlers.
        val newFontSize = textView.applyFontSize(fontSize).toDouble().roundToInt()
        songSettingsRepository.setFontSize(song.toId(), newFontSize)

        updateScrollSpeed()
    }

    /**
     * autoSave defaults to true so user changes persist; onResume passes false.
     */
    private fun setAutoScrollSpeed(value: Int, autoSave: Boolean = true) {
        autoScrollSpeed = value

        if (autoSave) {
            songSettingsRepository.setAutoscrollSpeed(song.toId(), value)
        }

        updateScrollSpeed()
    }

    /**
     * Routes a chord choice from the dialog to the web view's ChordPickerListener; the view must
     * be a SongTextWebView or the cast throws.
     */
    internal class ChordLongClickDialog(chordName: String, private val view: View, context: Context, step: Int) : ChordLongClick(context, chordName, step) {
        override fun getOnClickListener(chordInfoList: List<ChordInfo>): DialogInterface.OnClickListener {
            return (view as SongTextWebView).ChordPickerListener(chordInfoList)
        }
    }

    /**
     * A no-op callback for calls that need a listener but ignore its result.
     */
    private object EmptySongCallback : (IListSong) -> Unit {
        override fun invoke(it: IListSong) {
        }

    }

    companion object {

        /**
         * Settings are set before the fragment is attached, so onCreateView does not need to parse
         * a bundle.
         */
        fun newInstance(songContextSettings: SongContextSettings): TextFragment {
            val fragment = TextFragment()
            fragment.setSettings(songContextSettings)
            return fragment
        }

        /**
         * print song to default printer
         *
         * @param context context
         * @param song    song
         */
        @SuppressLint("NewApi")
        fun printSong(context: Context, song: Song) {
            // A separate web view is built only for printing, so the on-screen view is left
            // untouched.
            val textView = SongTextWebView(context, true)
            textView.setSong(song)
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val jobName = SongLabels.buildSongTitle(
                    context, song)
            val printAdapter: PrintDocumentAdapter = textView.createPrintDocumentAdapter(jobName)
            // The job and adapter are named after the song title and use default print attributes.
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        }

        fun openOriginal(activity: Activity, song: Song) {
            try {
                val songUrl = song.getSongUrl()
                if (songUrl != null) {
                    // The song URL is turned into a string and parsed again as an Android Uri for
                    // the view intent.
                    val url = Uri.parse(songUrl.toString())
                    val intent = Intent(Intent.ACTION_VIEW, url)

                    activity.startActivity(intent)
                }
            } catch (e: Exception) {
                // Failures such as no app being able to open the URL are reported rather than
                // thrown.
                reportException(activity, e)
            }
        }
    }
}
