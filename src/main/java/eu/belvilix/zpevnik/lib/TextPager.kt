/*
 * Shows songs full screen in a ViewPager with one TextFragment per page, keeping the screen on.
 * Intent extras become SongContextSettings, which pick an adapter for a single song, a cursor of
 * songs or a playlist. Each page selection applies that page's settings to the title, custom
 * action bar and menu. Menu items, volume and page keys, pinch gestures and local broadcasts all
 * go to the current fragment taken from the adapter. onCreate must set the pager and its adapter
 * first, since currentFragment reads the pager's adapter and most handlers dereference it with !!.
 */
package eu.belvilix.zpevnik.lib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.settings.IntentKeys
import app.settings.SongLabels
import app.settings.StatusCodes
import app.database2.AppDatabase
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.bo.SongCommandCode
import eu.belvilix.zpevnik.bo.VolumeButtonControlType
import eu.belvilix.zpevnik.fragment.TextFragment
import app.syvavan.CursorPagerAdapter
import app.syvavan.PlaylistPagerAdapter
import app.syvavan.SingleSyvaVanAdapter
import app.syvavan.SyvaVanAdapter
import androidx.core.app.ActivityCompat
import eu.belvilix.zpevnik.service.UDPServerService
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.swipe.ActivitySwipeDetector as SwipeDetector
import eu.belvilix.zpevnik.util.swipe.SwipeListener
import app.ui.SongActionBar

class TextPager : AbstractActivity(), ScaleGestureDetector.OnScaleGestureListener, SwipeListener {

	lateinit var pager: ViewPager
	private var menu: Menu? = null
	lateinit var scaleGestureDetector: ScaleGestureDetector
	lateinit var asd: SwipeDetector
	lateinit var volumeButtonsControlType: VolumeButtonControlType
	lateinit var actionBarTitle: SongActionBar

	/**
	 * The cast fails if the pager has no adapter yet, so this only works after showSettings has
	 * set one.
	 */
	val pageAdapter: SyvaVanAdapter
		get() = this.pager.adapter as SyvaVanAdapter

	/**
	 * Registered in onCreate for runCommandAction. Commands are dropped unless the owner is logged
	 * in and UDP receiving is enabled, and only START_AUTOSCROLL is acted on.
	 */
	inner class SongCommandReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, i: Intent) {
			if (!ZpevnikApplication.isOwnerLoggedIn() || !ZpevnikApplication.settings.isUdpReceive) {
				return
			}
			val songCommand = i.getSerializableExtra(IntentKeys.commandExtra) as SongCommand
			if (songCommand.code == SongCommandCode.START_AUTOSCROLL) {
				currentFragment?.startAutoScroll(false)
			}
		}
	}

	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
	 */
	private val receiver = SongCommandReceiver()

	/**
	 * Builds random-song settings from the current intent's extras and reloads the pager with
	 * them. The intent must carry extras, or the !! throws.
	 */
	private fun openRandomSong() {
	    val extras = intent.extras !!
	    showSettings(SongContextSettings.fromBundle(extras).toRandom())
    }

	/**
	 * Runs for the first page when it opens at position 0 or with no position, and again from
	 * onPageSelected. The menu is null until onCreateOptionsMenu has run, so the menu update is
	 * skipped before that.
	 */
	private fun applySettings(settings: SongContextSettings) {
		this.setTitle(SongLabels.buildTitleFromSettings(this, settings))
		this.actionBarTitle.bind(settings)

		// A song shown because a broadcast asked for it (the broadcastKey extra is true) is not
		// sent out again over UDP.
		if (!intent.getBooleanExtra(
				DisplaySongBroadcastReceiver.broadcastKey,
				false
			)) {
			UDPServerService.sendSong(applicationContext, settings.song as Song)
		}
		if (this.menu != null) {
			updateMenu(this.menu)
		}
	}

	/**
	 * Saves the settings of the song on the current page. onPause calls it.
	 */
	fun onFragmentPause() {
		if (currentFragment != null) {
			currentFragment !!.saveSongSettings()
		}
	}

	/**
	 * Picks the adapter from the settings. No position gives a single-song adapter. A position
	 * without a playlist gives a cursor adapter. A position with a playlist gives a playlist
	 * adapter loaded from the database. For example, position 3 with a null playlist loads the
	 * cursor and moves it to row 3.
	 */
	private fun createAdapter(settings: SongContextSettings): SyvaVanAdapter {
		return if (settings.position == null) {
			SingleSyvaVanAdapter(supportFragmentManager, settings)
		} else if (settings.playlist == null) {
			val cursor = CursorPagerAdapter.CursorFactory.loadCursor(applicationContext, settings)
			cursor.moveToPosition(settings.position!!)

			CursorPagerAdapter(supportFragmentManager, settings, cursor)
		} else {
			val playlistData = AppDatabase.getInstance().playlistDao.loadFullyLoaded(
				settings.playlist!!.playlist
			)

			PlaylistPagerAdapter(supportFragmentManager, settings, playlistData)
		}
	}

	private fun loadSettingsFromIntent(src: Intent) {
		showSettings(SongContextSettings.fromBundle(src.extras!!))
	}

	/**
	 * Replaces the pager's adapter on every call, from onCreate, onNewIntent, a picked song or a
	 * random song. An adapter with no items closes the activity.
	 */
	@Suppress("DEPRECATION")
	private fun showSettings(settings: SongContextSettings) {
		val adapter = createAdapter(settings)
		if (adapter.count <= 0) {
			// nothing to show
			finish()
			return
		}

		this.pager.adapter = adapter

		// At position 0, or with no position, the settings are applied here. For any other
		// position, moving currentItem triggers onPageSelected, which applies the settings of the
		// fragment on that page.
		if ((settings.position == null) || (settings.position == 0)) {
			this.applySettings(settings)
		} else {
			pager.currentItem = settings.position !!
		}
	}

	/**
	 * With a dynamic adapter, the adapter is told about the current position, then the pager moves
	 * to a neighbour: forward when on page 0, otherwise back. Any other adapter closes the
	 * activity.
	 */
	private fun deleteSong(song: IListSong) {
		if (this.pageAdapter.isDynamic) {
			this.pageAdapter.onPositionChanged(pager.currentItem)
			if (pager.currentItem == 0) {
				this.scrollToNextPage()
			} else {
				this.scrollToPreviousPage()
			}
		} else {
			finish()
		}
	}

	/**
	 * After a transpose, only paged adapters are refreshed.
	 */
	private fun resetTranspose() {
		if (this.pageAdapter.isPaged) {
			this.pageAdapter.refresh()
		}
	}

	override fun onShortActionUp() = onTap()

	/**
	 * A short tap stops autoscroll on the current page.
	 */
	fun onTap() {
		if (currentFragment != null) {
			currentFragment !!.stopAutoScroll()
		}
	}

	/**
	 * Only the share request code is handled. Any other code throws IllegalArgumentException.
	 */
	override fun onPermissionsGranted(requestCode: Int) {
		when (requestCode) {
			StatusCodes.shareRequestCode -> currentFragment !!.shareSong()
			else -> throw IllegalArgumentException("Not handled permission code: $requestCode")
		}
	}

	/**
	 * Only key-down events go to handleVolumeKey. Key-up events, and keys it does not handle, go
	 * on to normal dispatch.
	 */
	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		if (event.action == KeyEvent.ACTION_DOWN) {
			if (handleVolumeKey(event)) {
				return true
			}
		}

		return super.dispatchKeyEvent(event)
	}

	/**
	 * Exceptions from normal dispatch are discarded. Every event then also reaches onTouchEvent,
	 * and its result, not super's, is returned.
	 */
	override fun dispatchTouchEvent(mEvent: MotionEvent): Boolean {
		try {
			super.dispatchTouchEvent(mEvent)
		} catch (ignored: Exception) {
		}

		return onTouchEvent(mEvent)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Only a successful song pick reloads the pager, and it then expects non-null result data.
		if (requestCode == StatusCodes.selectSongRequestCode && resultCode == Activity.RESULT_OK) {
			loadSettingsFromIntent(data !!)
		}
	}

	@SuppressLint("RestrictedApi")
	@Suppress("DEPRECATION")
	override fun onCreate(savedInstanceState: Bundle?) {
		// Runs the window flags and action bar setup before setContentView. The action bar's
		// default title is replaced by the SongActionBar layout.
		super.onCreate(savedInstanceState)

		// hide status bar
		window.setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		)
		// keep screen on
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

		val actionBar = supportActionBar
		if (actionBar != null) {
			this.actionBarTitle = SongActionBar(this)

			actionBar.setDisplayHomeAsUpEnabled(true)
			actionBar.setDisplayShowHomeEnabled(false)
			actionBar.setDisplayShowTitleEnabled(false)
			actionBar.setDisplayShowCustomEnabled(true)
			actionBar.setCustomView(this.actionBarTitle.actionBarLayout)
		}

		setContentView(R.layout.activity_text_pager)
		this.pager = findViewById<View>(R.id.pager) as ViewPager
		// Keeps two pages alive on each side of the current one.
		this.pager.offscreenPageLimit = 2
		this.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(
				position: Int,
				positionOffset: Float,
				positionOffsetPixels: Int
			) {
				// Any movement of the pager stops autoscroll on the current page.
				currentFragment !!.stopAutoScroll()
			}

			override fun onPageSelected(position: Int) {
				// Settings come from the fragment at the new position, so the title, action bar
				// and menu follow the page that is shown.
				applySettings(
					(pageAdapter.instantiateItem(pager, position) as TextFragment).songContextSettings
				)

				supportActionBar !!.show()
			}

			override fun onPageScrollStateChanged(state: Int) {}
		})

		scaleGestureDetector = ScaleGestureDetector(this, this)
		asd = SwipeDetector(this)
		// Runs after the pager and detectors exist, because showSettings sets the adapter and may
		// apply settings at once.
		loadSettingsFromIntent(this.intent)

		val filter = IntentFilter()
		filter.addAction(IntentKeys.runCommandAction)
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
	}


	/**
	 * The text_plus menu is used when songs can be saved, otherwise the text menu.
	 */
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		if (ZpevnikApplication.canSaveSongs()) {
            menuInflater.inflate(R.menu.text_plus, menu)
        } else {
            menuInflater.inflate(R.menu.text, menu)
        }

		this.updateMenu(menu)
		// Kept so later updateMenu calls can reach the menu outside the menu callbacks.
		this.menu = menu

		return true
	}

	override fun onDestroy() {
		super.onDestroy()
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)

		// The intent is replaced so that openRandomSong and applySettings read the new extras.
		this.intent = intent
		loadSettingsFromIntent(intent)
	}

	/**
	 * Most items need a current fragment because of the !!. Detect key checks for null first.
	 * Handled items return true, and unknown ids go to super.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.action_autoscroll -> {
				val currentFragment = currentFragment
				if (currentFragment !!.isAutoScrolling) {
					currentFragment.stopAutoScroll()
				} else {
					currentFragment.startAutoScroll(true)
				}
				updateMenu(menu)
			}

			R.id.action_autoscroll_off -> {
				currentFragment !!.stopAutoScroll()
				updateMenu(menu)
			}

			R.id.action_broadcast -> {
				currentFragment !!.sendSong()
			}

			R.id.action_delete -> {
				currentFragment !!.confirmDeleteSong { t -> deleteSong(t) }
			}
			R.id.action_detect_key -> if (currentFragment != null) {
				currentFragment !!.detectScale()
			}

			R.id.action_edit -> {
				currentFragment !!.editSong()
			}

			R.id.action_playlist_add_song -> {
				currentFragment !!.addSongToPlaylistDialog()
			}

			R.id.action_print -> {
				currentFragment !!.printSong()
			}

			R.id.action_random_song -> {
				openRandomSong()
			}

			R.id.action_save -> {
				currentFragment !!.saveSong()
				updateMenu(menu)
				// Invalidating the menu makes the system call onPrepareOptionsMenu again, which
				// updates the menu from the fragment.
				ActivityCompat.invalidateOptionsMenu(this)
			}

			R.id.action_save_transposed -> {
				currentFragment !!.saveTransposed()
				// The pager is refreshed after saving the transposed song.
				resetTranspose()
				updateMenu(menu)
				ActivityCompat.invalidateOptionsMenu(this)
			}

			R.id.action_share -> {
				requestPermission(StatusCodes.shareRequestCode)
			}

			R.id.action_text_settings -> {
				currentFragment !!.openSettings()
			}

			R.id.action_trans_down -> {
				currentFragment !!.transposeDown()
				resetTranspose()
			}

			R.id.action_trans_up -> {
				currentFragment !!.transposeUp()
				resetTranspose()
			}

			R.id.action_visit_original -> {
				currentFragment !!.visitOriginal()
			}

            R.id.action_youtube -> currentFragment !!.openYoutube()

			else -> return super.onOptionsItemSelected(item)
		}

		return true
	}

	override fun onPause() {
		super.onPause()
		this.onFragmentPause()
	}

	override fun onResume() {
		super.onResume()

		// Read on every resume, so a setting changed elsewhere applies when the user returns here.
		this.volumeButtonsControlType = ZpevnikApplication.settings.volumeButtonControlType
	}

	/**
	 * Every event goes to both detectors. The result comes only from the swipe detector.
	 */
	override fun onTouchEvent(event: MotionEvent): Boolean {
		this.scaleGestureDetector.onTouchEvent(event)
		return this.asd.onTouch(event)
	}

	/**
	 * Volume down and volume up make mirrored actions for each control type. For example, SONGS
	 * goes to the previous and next page, and FONT makes the text smaller and larger. A control
	 * type not listed falls through to false, so the key keeps its normal volume action. Page up
	 * and page down are always handled.
	 */
	fun handleVolumeKey(event: KeyEvent): Boolean {
		when (event.keyCode) {
			KeyEvent.KEYCODE_VOLUME_DOWN -> if (this.volumeButtonsControlType == VolumeButtonControlType.SONGS) {
				this.scrollToPreviousPage()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.AUTOSCROLL) {
				currentFragment !!.decreaseSpeed()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.FONT) {
				currentFragment !!.decreaseFontSize()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.TRANSPOSE) {
				currentFragment !!.transposeDown()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.BROADCAST) {
				currentFragment !!.sendSong()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.TOGGLE_AUTOSCROLL) {
				currentFragment !!.toggleAutoScroll()
				return true
			}
			KeyEvent.KEYCODE_VOLUME_UP -> if (this.volumeButtonsControlType == VolumeButtonControlType.SONGS) {
				this.scrollToNextPage()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.AUTOSCROLL) {
				currentFragment !!.increaseSpeed()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.FONT) {
				currentFragment !!.increaseFontSize()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.TRANSPOSE) {
				currentFragment !!.transposeUp()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.BROADCAST) {
				currentFragment !!.sendSong()
				return true
			} else if (this.volumeButtonsControlType == VolumeButtonControlType.TOGGLE_AUTOSCROLL) {
				currentFragment !!.toggleAutoScroll()
				return true
			}
			KeyEvent.KEYCODE_PAGE_UP -> {
				currentFragment !!.scrollPageUp()
				return true
			}
			KeyEvent.KEYCODE_PAGE_DOWN -> {
				currentFragment !!.scrollPageDown()
				return true
			}
		}

		return false
	}

	/**
	 * Menu state is left to the fragment. Nothing changes when there is no current fragment.
	 */
	private fun updateMenu(menu: Menu?) {
		val fr = currentFragment
		if (fr != null) {
            fr.updateMenu(menu)
		}
	}

	fun refreshMenu() {
		updateMenu(menu)
	}

	private val currentFragment: TextFragment?
		get() = this.pageAdapter.currentFragment

	/**
	 * The next and previous moves use smooth scrolling. ViewPager clamps the index, so on the last
	 * page "next" stays on the last page.
	 */
	private fun scrollToNextPage() {
		pager.setCurrentItem(pager.currentItem + 1, true)
	}

	private fun scrollToPreviousPage() {
		pager.setCurrentItem(pager.currentItem - 1, true)
	}

	/**
	 * The swipe callbacks do nothing here. Page changes come from the ViewPager's own swipe
	 * handling.
	 */
	override fun onSwipeLeftHover() {}

	override fun onSwipeRightHover() {}

	override fun onCancel() {}

	override fun onSwipeLeft() {}

	override fun onSwipeRight() {}

	/**
	 * Runs before each menu display, so the menu is always set from the current fragment.
	 */
	override fun onPrepareOptionsMenu(menu: Menu): Boolean {
		updateMenu(menu)
		return true
	}

	/**
	 * Pinch gestures go to the current fragment, which must exist.
	 */
	override fun onScale(detector: ScaleGestureDetector): Boolean {
		return currentFragment !!.onScale(detector)
	}

	override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
		return currentFragment !!.onScaleBegin(detector)
	}

	override fun onScaleEnd(detector: ScaleGestureDetector) {
		currentFragment !!.onScaleEnd(detector)
	}

}
