/*
 * Lists the songs of a playlist or an author and opens one of them when tapped, with menu actions
 * to save all listed songs or export the author. onCreate reads the intent extras, attaches an
 * empty adapter and shows the empty state. Each onResume calls reloadSongs, which restarts the
 * loader; onCreateLoader builds an author-based task, and onLoadFinished hands the result to that
 * task, with this activity as its listener. onSuccess then sends the list to displaySongs, which
 * sets the title and fills the adapter or shows a message. A loader can only be created when the
 * author or authorName extra is present; otherwise it throws.
 */
package eu.belvilix.zpevnik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.text.SongContextSettings
import app.database2.AppDatabase
import app.task.AuthorLoadTask
import app.task.AuthorNameLoadTask
import app.task.LoadType
import app.task.SongLoadTask
import app.task.SongsResult
import app.settings.ErrorDialogHelper
import app.settings.IntentKeys
import app.settings.SongIconRenderer
import app.settings.SongLabels
import app.settings.SourceTypeIcons
import app.settings.TextHolder
import app.settings.getPlaylistFromBundle

class VysledkySongyActivity : AbstractActivity(), LoaderManager.LoaderCallbacks<SongsResult>, SongLoadTask.LoadListener {
    /**
     * Fixed loader id, shared by restartLoader in reloadSongs and destroyLoader, so each reload
     * replaces the same loader.
     */
    private val loaderId = 10
    private lateinit var listView: ListView
    private var adapter:ArrayAdapter<Song>? = null
    private var playlist: Playlist? = null
    private var authorName: String? = null
    /**
     * Last list passed to displaySongs. It is set to an empty list at the end of onCreate, so the
     * save action can rely on it being non-null.
     */
    private var songs: List<Song>? = null
    private var sourceType: SourceType? = null
    private var author: Author? = null
    private lateinit var messageView:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val actionBar = supportActionBar
        // Requires a theme that provides an action bar; the !! throws otherwise.
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_vysledky)

        // The extras and the type extra are mandatory; the activity fails at start without them.
        val extras = intent.extras!!

        playlist = extras.getPlaylistFromBundle()

        authorName = extras.getString(IntentKeys.authorNameExtra)
        author = extras.getSerializable(IntentKeys.authorExtra) as Author?

        val typeString = extras.getString(IntentKeys.typeExtra)!!

        sourceType = KnownSourceType[typeString]

        listView = findViewById(R.id.vysledky)
        listView.setOnItemClickListener(this::onListItemClick)
        messageView = findViewById(R.id.vysledky_msg)

        createAdapter(ArrayList())

        listView.adapter = adapter

        // Shows the empty state and a zero count in the title until the first load finishes.
        displaySongs(null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vysledky_songy, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateMenuItems(menu)
        return true
    }

    private fun updateMenuItems(menu: Menu) {
        val item = menu.findItem(R.id.action_save)
        // Save is offered only when songs may be saved and the source is not local. Export is
        // offered only for a local source with an author name, so the two items are never visible
        // together.
        item.isVisible = ZpevnikApplication.canSaveSongs() && sourceType !== KnownSourceType.LOCAL

        val exportItem = menu.findItem(R.id.action_export)

        exportItem.isVisible = sourceType === KnownSourceType.LOCAL && authorName != null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        when (item.itemId) {
            R.id.action_save -> {
                saveAllSongsTask(songs!!)
                ErrorDialogHelper.showFormattedToast(this, R.string.notification_info_save_all_songs)
            }
            // Without an author name the item is still reported as handled but does nothing.
            R.id.action_export -> authorName?.let { exportAuthor(this, it) }
            android.R.id.home -> {
                finish()
                return true
            }
            else -> handled = false
        }

        // Any other id goes to the base activity.
        if (!handled) {
            return super.onOptionsItemSelected(item)
        }

        return handled
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume shows changes made in screens opened from this list.
        reloadSongs()
    }

    fun reloadSongs() {
        // Destroying the loader first makes restartLoader always call onCreateLoader and start a
        // fresh load, rather than redelivering cached data.
        destroyLoader()

        listView.visibility = View.GONE
        messageView.text = getString(R.string.progress_loading_content)
        messageView.visibility = View.VISIBLE

        supportLoaderManager.restartLoader(loaderId, null, this)
    }

    private fun displaySongs(songs: List<Song>?) {
        this.songs = songs

        // A null list is treated as empty, so the checks below never see null.
        if (songs == null) {
            this.songs = emptyList()
        }

        // The playlist name takes precedence over the author name. For example, a playlist with 3
        // songs gets a title formatted from its name and 3.
        if (playlist != null) {
            val title = getString(R.string.songy_playlistu, playlist!!.name, this.songs!!.size)
            setTitle(title)
        } else if (authorName != null) {
            val title = getString(R.string.songy_autora, authorName, this.songs!!.size)
            setTitle(title)
        }

        if (this.songs!!.size == 0) {
            listView.visibility = View.GONE
            messageView.text = getString(R.string.no_results)
            messageView.visibility = View.VISIBLE
        } else {
            // The same adapter is reused, so the old rows are cleared before the new songs are
            // added.
            adapter!!.clear()
            for (song in this.songs!!) {
                adapter!!.add(song)
            }
            adapter!!.notifyDataSetChanged()
            listView.visibility = View.VISIBLE
            messageView.visibility = View.GONE
            // Restores the loading text so the next reloadSongs or empty case starts from a known
            // message.
            messageView.text = getString(R.string.progress_loading_content)
        }
    }

    private fun createAdapter(data: List<Song>) {
        adapter = object : ArrayAdapter<Song>(
                this,
                R.layout.vysledky_view,
                data) {
            // View-holder pattern: a new row stores its TextView in the tag, and recycled rows
            // reuse it without looking it up again.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var dataToUse = convertView
                if (dataToUse == null) {
                    dataToUse = LayoutInflater.from(parent.context).inflate(R.layout.row_song, parent, false) as TextView
                    val holder = TextHolder()
                    val textView = dataToUse.findViewById<View>(R.id.song_row) as TextView
                    holder.textView = textView
                    dataToUse.tag = holder
                }

                val holder = dataToUse!!.tag as TextHolder
                val text = holder.textView!!

                val song = getItem(position)!!

                // The icon of the song's source is drawn at the right end of the row.
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, SourceTypeIcons.iconFor(song.source), 0)

                // The author is added to each title only when the list is not already one author's
                // songs.
                val withAuthor = authorName == null

                text.text = SongLabels.buildSongTitle(context, song, true, null, withAuthor)

                SongIconRenderer.applySizeFromPrefs(this@VysledkySongyActivity, text)

                return text
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SongsResult> {
        val loader: Loader<SongsResult>
        // An Author object takes precedence over a bare author name.
        if (author != null) {
            loader = AuthorLoadTask(applicationContext,
                    author!!,
                    this)
        } else if (authorName != null) {
            loader = AuthorNameLoadTask(applicationContext,
                    authorName!!,
                    this)
        } else {
            throw IllegalStateException("cannot create loader")
        }
        // Starts loading at once rather than waiting for onStartLoading.
        loader.forceLoad()

        return loader
    }

    override fun onLoadFinished(loader: Loader<SongsResult>, songs: SongsResult) {
        // Assumes the loader is one of the tasks created in onCreateLoader.
        loader as SongLoadTask<*>
        loader.deliverToListener(songs)
    }

    override fun onLoaderReset(loader: Loader<SongsResult>) {
        // A reset clears the list and title count back to the empty state.
        displaySongs(null)
    }

    override fun onError(e: Throwable, type: LoadType) {
        showError(e)
    }

    override fun onSuccess(songs: List<Song>, type: LoadType) {
        displaySongs(songs)
    }

    fun destroyLoader() {
        supportLoaderManager.destroyLoader(loaderId)
    }

    fun showError(e: Throwable) {
        ErrorDialogHelper.reportError(this, e)
    }

    private fun onListItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
        val adapter = adapter
        val song = adapter!!.getItem(position)
        val context: SongContextSettings
        // The context decides what the song screen can step through. In a playlist, it gets the
        // full playlist from the database plus the tapped position. With an author object, it gets
        // only the tapped song. With an author name, it gets that author's list at the position.
        if (playlist != null) {
            val playlistSongs = AppDatabase.getInstance().playlistDao.getForList(playlist!!)
            context = SongContextSettings.inPlaylist(song!!, playlistSongs, position)
        } else {
            if (author != null) {
                context = SongContextSettings.singletonSong(song!!)
            } else if (authorName != null) {
                context = SongContextSettings.inAuthors(song!!, authorName!!, position)
            } else {
                throw IllegalStateException("Not playlist or authorName")
            }
        }

        startRandomSongs(this, context)
    }
}
