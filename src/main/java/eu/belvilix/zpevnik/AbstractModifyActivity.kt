/*
 * Base screen for creating or editing a song, where subclasses turn the fields into a Song
 * (loadSong) and react after a successful save (finishLoading). onCreate binds the views in
 * setupViews and then calls the afterSetupViews hook. The save button and the save menu item both
 * go through save(), which validates with shouldNotSave, stores the song through localSyncService
 * and then closes the screen. A failed save is reported and the screen stays open with the user's
 * input. The menu also shows the detected song type or the chords that ChordDetector rejects in a
 * dialog.
 */
package eu.belvilix.zpevnik

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText

import androidx.core.app.NavUtils

import validation.YoutubeUrlValidator

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.AuthorNameCursorAdapter
import eu.belvilix.zpevnik.util.ChordDetector
import eu.belvilix.zpevnik.util.DialogUtil
import eu.belvilix.zpevnik.util.logOrDisplay
import eu.belvilix.zpevnik.util.SongChordDetector

import java.util.Arrays

abstract class AbstractModifyActivity : AbstractActivity() {

    /**
     * Builds a Song from the current field contents; it is called at the start of every menu
     * selection and again on each save attempt, so saving from the menu builds the song twice.
     */
    abstract fun loadSong(): Song
    /**
     * Runs only after saveSong returned without throwing, and before finish() is called.
     */
    abstract fun finishLoading(song: Song)

    /**
     * All view fields are bound in setupViews; reading them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var txtSong: EditText
    internal lateinit var txtAuthor: AutoCompleteTextView
    internal lateinit var txtText: EditText
    internal lateinit var bpm: EditText
    internal lateinit var length: EditText
    internal lateinit var txtYoutube: EditText
    internal lateinit var save: Button
    internal lateinit var cancel: Button

    /**
     * Called once at the end of onCreate, after every view field is bound, so overrides can fill
     * or adjust the fields.
     */
    open fun afterSetupViews() {}
    open fun afterCancel() {}

    /**
     * Both checks run before the return so that both fields can show their error at the same time;
     * trimming drops every char up to ' ', so text of only spaces counts as empty, and the result
     * is true if either field is empty.
     */
    open fun shouldNotSave(): Boolean {
        if (txtSong.text.toString().trim { it <= ' ' }
                        .isEmpty()
        ) {
            txtSong.error = getString(R.string.prazdny_song_1_znak_min)
        }
        if (txtAuthor.text.toString().trim { it <= ' ' }
                        .isEmpty()
        ) {
            txtAuthor.error = getString(R.string.prazdny_autor_1_znak_min)
        }
        return txtAuthor.text.toString()
                        .trim { it <= ' ' }
                        .isEmpty()
                || txtSong.text.toString()
                        .trim { it <= ' ' }
                        .isEmpty()
    }

    /**
     * When validation fails nothing is saved and the activity stays open; an exception from
     * saveSong or finishLoading is passed to logOrDisplay, and finish() is skipped, so the entered
     * text is kept.
     */
    private fun save() {
        if (shouldNotSave()) {
            return
        }
        val song = loadSong()
        try {
            localSyncService.saveSong(song)
            finishLoading(song)
            finish()
        } catch (e: Exception) {
            logOrDisplay(this, e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViews()
        afterSetupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The song is built before the item is checked, so every item, including Up, reads the
        // current fields.
        val song = loadSong()
        when (item.itemId) {
            R.id.action_save -> {
                save()
                return true
            }
            R.id.action_detect_type -> {
                // The type is derived from the song text and only reported in a dialog.
                val newSongType = SongChordDetector.getSongType(song.text)
                song.type
                DialogUtil.displayMessage(this, getString(R.string.song_type_set, newSongType.getName()))
            }
            // Null text is checked as an empty string, and the invalid chords are shown in the
            // form "[A, B]".
            R.id.action_detect_invalid_chords -> DialogUtil.displayMessage(this, Arrays.toString(ChordDetector.invalidChords(song.text ?: "")))
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
            else -> {
            }
        }
        // Save and Up return true themselves; the two detect items fall through to the superclass
        // after showing their dialog.
        return super.onOptionsItemSelected(item)
    }

    fun setupViews() {
        // The !! throws if the theme provides no support action bar.
        supportActionBar!!
                .setDisplayHomeAsUpEnabled(false)
        // The layout must be set before the findViewById lookups below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_edit)
        txtSong = findViewById(R.id.song)
        txtAuthor = findViewById(R.id.author)
        txtText = findViewById(R.id.song_text)
        bpm = findViewById(R.id.bpm)
        length = findViewById(R.id.length)
        txtYoutube = findViewById(R.id.youtube)
        txtYoutube.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // An empty field clears the error, so the link stays optional. Only non-empty text
            // that YoutubeUrlValidator.isValid rejects is flagged.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty() && YoutubeUrlValidator.isValid(s.toString())) {
                    txtYoutube.error = null
                } else if (s.isNotEmpty()) {
                    txtYoutube.error = getString(R.string.invalid_youtube)
                } else {
                    txtYoutube.error = null
                }
            }
        })
        save = findViewById<View>(R.id.btn_save) as Button
        cancel = findViewById<View>(R.id.btn_cancel) as Button
        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                save()
            }
        })
        txtAuthor.setAdapter(AuthorNameCursorAdapter(this))
        // finish() only requests closing, so afterCancel still runs on this activity afterwards.
        cancel.setOnClickListener {
            finish()
            afterCancel()
        }
    }


}
