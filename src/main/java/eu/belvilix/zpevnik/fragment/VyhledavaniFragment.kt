/*
 * Builds a song search screen with a text field that suggests songs, a fulltext checkbox and a
 * song-type radio group, and sends the entered text as SearchParams in an ACTION_SEARCH intent to
 * the activity class named by the app settings. The checkbox and radio group write their state
 * straight into AppPreferences, and onResume reads it back into the widgets. onCreateView must run
 * first, because it sets the lateinit fields that onResume and every search read. Both search
 * paths save the query under "lastSearch" before launching, while picking a suggestion clears the
 * field and opens that one song instead.
 */
package eu.belvilix.zpevnik.fragment

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import app.database.CursorMapper
import app.search.SearchParams
import app.search.fromSettings
import app.search.toBundle
import app.settings.AppPreferences
import app.songs2.SongListAdapter
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.text.SongContextSettings

class VyhledavaniFragment : AbstractFragment() {

    companion object {
        /**
         * Starts a search without any widgets: song type and search mode come from the settings
         * through SearchParams.fromSettings, and the query is stored under the same "lastSearch"
         * key that startSearch uses.
         */
        fun launchSearch(context: Context, query: String) {
            val settings = ZpevnikApplication.settings
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastSearch", query).apply()
            val intent = Intent(context, settings.resultActivityClass)
            intent.action = Intent.ACTION_SEARCH
            intent.putExtras(SearchParams.fromSettings(
                query,
                settings).toBundle())
            context.startActivity(intent)
        }
    }

    //search components
    private lateinit var searchView: AutoCompleteTextView
    private lateinit var adapter: SongListAdapter
    private lateinit var searchButton: Button
    private lateinit var clearButton: Button
    private lateinit var isFulltext: CheckBox
    private var songTypeGroup: RadioGroup? = null
    /**
     * Follows the radio selection as mapped by settings. It stays DEFAULT until the group changes
     * and is only used while the group is enabled and visible.
     */
    private var songType : SongType = SongType.DEFAULT
    private lateinit var settings: AppPreferences

    /**
     * Clears the field before opening, so the text and the suggestion list are empty when the user
     * comes back. The song is wrapped as a context holding just that song.
     */
    fun openSong(song: IListSong) {
        searchView.text.clear()
        AbstractActivity.startRandomSongs(requireActivity(), SongContextSettings.singletonSong(song))
    }

    /**
     * getSearchQuery is built twice, once for the stored text and once for the extras. Both read
     * the same trimmed field text.
     */
    protected fun startSearch() {
        val settings = ZpevnikApplication.settings
        //store search value
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastSearch", getSearchQuery().query).apply()
        //start new activity
        val intent = Intent(context, settings.resultActivityClass)
        intent.action = Intent.ACTION_SEARCH
        intent.putExtras(getSearchQuery().toBundle())
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment


        val view = inflater.inflate(R.layout.fragment_vyhledavani, container, false)

        searchButton = view.findViewById(R.id.search_button)
        searchView = view.findViewById(R.id.search_view)
        clearButton = view.findViewById(R.id.clear_button)
        clearButton.setOnClickListener {searchView.setText("")}
        isFulltext = view.findViewById(R.id.is_fulltext)
        songTypeGroup = view.findViewById<View>(R.id.song_type) as RadioGroup
        settings = ZpevnikApplication.settings

        isFulltext.setOnCheckedChangeListener({_, isChecked: Boolean -> settings.setFulltextSearch(isChecked)})
        // The checked id goes into settings and songType is read back from settings, so the
        // mapping from id to SongType is done by AppPreferences.
        songTypeGroup!!.setOnCheckedChangeListener({_, id: Int ->
            settings.setSongTypeId(id)
            songType = settings.songType

        })

        // The keyboard search action is routed through the button click, so it passes the same
        // length check. Returning true consumes the action.
        searchView.setOnEditorActionListener {
            _: TextView?, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick()
                    true
                } else {
                    false
                }
        }

        searchButton.setOnClickListener {
            // Trimming with it <= ' ' removes spaces and control characters. For example, " a "
            // trims to "a" of length 1, so the error is shown and no search starts.
            if (searchView.text.toString().trim { it <= ' ' }.length >= 2) {
                startSearch()
            } else {
                searchView.error = getString(R.string.prazdny_vstup)
            }
        }

        //song suggestions while typing
        adapter = SongListAdapter(requireActivity())
        searchView.setAdapter(adapter)
        searchView.setTextColor(Color.BLACK)
        // Without a row view the item is read as a Cursor. Otherwise the row's tag must be an
        // IListSong, and any other tag leaves song null so nothing opens.
        searchView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
            val song = if (view == null) {
                //without a row view the song is read from the cursor
                CursorMapper.songFromCursor(parent.getItemAtPosition(position) as Cursor)
            } else {
                (view.tag as? IListSong)
            }

            song?.let { openSong(it) }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Both the checkbox and the radio group are enabled only when settings.isNewSearch is
        // true. While disabled, getSearchType and currentSongType fall back to DEFAULT.
        isFulltext.isEnabled = isFulltextAllowed()
        setRadioGroupEnabled(isFulltextAllowed())
        isFulltext.isChecked = settings.isFulltextSearch
        // If the id differs from the current one, check fires the change listener, which writes
        // the same id back to settings and refreshes songType.
        songTypeGroup!!.check(settings.songTypeId)
    searchButton.requestFocus()
    }

    protected fun getSearchQuery(): SearchParams = SearchParams(searchView.text.toString().trim { it <= ' ' }, currentSongType(),  getSearchType())

    protected fun getSearchType() = if (isFulltextActive()) SearchType.FULLTEXT else SearchType.DEFAULT

    /**
     * For example, with isNewSearch false the group is disabled, so DEFAULT is returned even
     * though a type is still checked.
     */
    private fun currentSongType() : SongType = if (songTypeGroup!!.isEnabled && songTypeGroup!!.visibility == View.VISIBLE) {
        songType
    } else {
        SongType.DEFAULT
    }

    private fun setRadioGroupEnabled(isEnabled: Boolean) {
        songTypeGroup!!.isEnabled = isEnabled
        for (i in 0 until songTypeGroup!!.childCount) {
            songTypeGroup!!.getChildAt(i).isEnabled = isEnabled
        }
    }

    private fun isFulltextAllowed() : Boolean = settings.isNewSearch

    /**
     * Fulltext counts only when the checkbox is enabled, checked and visible all at once.
     */
    private fun isFulltextActive(): Boolean = isFulltext.isEnabled && isFulltext.isChecked && isFulltext.visibility == View.VISIBLE
}
