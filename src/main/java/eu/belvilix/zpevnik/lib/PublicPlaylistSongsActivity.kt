/*
 * Shows a public playlist received in the intent as a read-only song list, with menu items to save
 * it or open the help page. onCreate reads the PublicPlaylist extra into the playlist field. It
 * gives the playlist's songs once to a SongListAdapter that has an empty action set and a refresh
 * that does nothing, then hides the progress view. Saving opens the contained playlist and closes
 * this screen.
 */
package eu.belvilix.zpevnik.lib

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.PublicPlaylist
import eu.belvilix.zpevnik.fragment.SongsVMFragment
import app.settings.IntentKeys
import app.settings.ShareIntents
import app.actions.ActionSet
import app.songlist.SongListAdapter
import app.songs.CallbackViewModel

/**
 * An activity representing public playlist songs.
 */
class PublicPlaylistSongsActivity : AbstractActivity() {
    private lateinit var songsFragment: SongsVMFragment
    /**
     * Null until onCreate sets it, and the !! in the save handler relies on that having happened.
     */
    private var playlist: PublicPlaylist? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.public_playlist_songs, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_save -> {
                AbstractActivity.openPlaylist(this, playlist!!.playlist)
                finish()
            }
            R.id.action_help -> ShareIntents.openUrl(this,
                    "http://docs.example/wiki/public-playlists")
        }
        return super.onOptionsItemSelected(item)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_public_playlist_songs)
        songsFragment = (this.supportFragmentManager.findFragmentById(R.id.songs_fragment) as
                SongsVMFragment)
        // Throws if the extras are absent or the extra is missing or of another type.
        playlist = (intent.extras!!.getSerializable(
                IntentKeys.publicPlaylistExtra) as
                PublicPlaylist)
        // The list shows the playlist's songs as the server sent them.
        val songs = songsFragment.songRecyclerView
        // songsObserver is fed the songs once, directly rather than through an observation, so the
        // list does not change after this. The empty ActionSet gives the rows no song actions.
        songs.adapter = SongListAdapter(this, songs, ActionSet.empty(), object : CallbackViewModel() { override fun refresh() {} }.callbacks)
                .apply { songsObserver.onChanged(playlist!!.playlist.songs) }
        findViewById<View>(R.id.progress).visibility = View.GONE
    }
}
