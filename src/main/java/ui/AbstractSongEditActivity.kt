/*
 * Base screen for creating or editing a song. onCreate inflates the form through initViews and
 * then calls the onSetup hook. Subclasses supply readSong, which turns the fields into a Song, and
 * onSongSaved. Saving starts from either the button or the menu: it runs validateInput, then
 * readSong, stores the song through songActions, calls onSongSaved and finishes; any exception is
 * reported instead. Two menu items read the current song to show its detected type or its invalid
 * chords in a dialog.
 */
package ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import app.songs2.AuthorSuggestionAdapter
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Song
import app.settings.ChordValidator
import app.settings.reportException
import app.settings.ErrorDialogHelper
import app.settings.SongTypeDetector
import validation.YoutubeUrlValidator
import java.util.Arrays

abstract class AbstractSongEditActivity : AbstractActivity() {

    lateinit var songField: EditText
    lateinit var youtubeField: EditText
    lateinit var bpmField: EditText
    lateinit var lengthField: EditText
    lateinit var authorField: AutoCompleteTextView
    lateinit var textField: EditText
    lateinit var save: Button
    lateinit var cancel: Button


    fun initViews() {
        // The !! throws if the theme provides no action bar. The up button is hidden here,
        // although onOptionsItemSelected still handles home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        // The layout must be set before the findViewById calls below. The lateinit fields are only
        // assigned here, so touching them before initViews throws.
        setContentView(R.layout.activity_edit)
        songField = findViewById(R.id.song)
        authorField = findViewById(R.id.author)
        textField = findViewById(R.id.song_text)
        bpmField = findViewById(R.id.bpm)
        lengthField = findViewById(R.id.length)
        youtubeField = findViewById(R.id.youtube)
        youtubeField.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // An empty field and a valid URL both clear the error, and only non-empty text that
            // fails validation shows it. For example, typing "abc" marks the field, and deleting
            // it again clears the mark.
            override fun afterTextChanged(text: Editable) {
                if(text.isNotEmpty() && YoutubeUrlValidator.isValid(text.toString())){
                    youtubeField.error = null
                } else if (text.isNotEmpty()) {
                    youtubeField.error = getString(R.string.invalid_youtube)
                } else {
                    youtubeField.error = null
                }
            }
        })
        save = findViewById(R.id.btn_save)
        cancel = findViewById(R.id.btn_cancel)
        save.setOnClickListener { saveSong() }

        authorField.setAdapter(AuthorSuggestionAdapter(this))

        // finish only schedules teardown, so onCancelled still runs on the live activity.
        cancel.setOnClickListener {
            finish()
            onCancelled()
        }
    }

    abstract fun readSong(): Song

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initViews must come before onSetup so that subclasses can fill the already bound fields.
        initViews()
        onSetup()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // readSong runs for every menu item, including home and save, before the branch is chosen.
        val song = readSong()
        when (item.itemId) {
            android.R.id.home -> {
                androidx.core.app.NavUtils.navigateUpFromSameTask(this)
                return true
            }
            R.id.action_save -> {
                saveSong()
                return true
            }
            R.id.action_detect_type -> {
                // This branch only shows the detected type's name in a dialog; nothing here writes
                // it back to the form. It has no return, so it falls through to super.
                val detectedType = SongTypeDetector.detectSongType(song.text)
                val existingType = song.type
                val message = getString(R.string.song_type_set, detectedType.getName())
                ErrorDialogHelper.showMessageDialog(this, message)
            }
            R.id.action_detect_invalid_chords -> {
                // Null text is treated as empty. Arrays.toString renders the result in the form
                // "[A, B]".
                val invalidChords = ChordValidator.findInvalidChords(song.text ?: "")
                val message = Arrays.toString(invalidChords)
                ErrorDialogHelper.showMessageDialog(this, message)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun saveSong() {
        // validateInput returns true for invalid input, so an invalid form stops here with its
        // error marks shown.
        if (validateInput()){
            return
        }
        val song = readSong()
        try {
            // finish comes after the save and the hook, so if either throws, the activity stays
            // open and the exception is reported.
            songActions.saveSongDefault(song)
            onSongSaved(song)
            finish()
        } catch (e: Exception) {
            reportException(this, e)
        }

    }

    abstract fun onSongSaved(song: Song)

    open fun onCancelled(){}

    open fun onSetup(){}

    // Returns true when the input is invalid; marks empty fields with an error.
    open fun validateInput(): Boolean {
        // trim with it <= ' ' strips spaces and control characters, like Java's String.trim.
        // Traces: a blank song with author "Joe" returns true; both fields filled returns false; a
        // blank author returns true whatever the song holds.
        if (songField.text.toString().trim{ it <= ' '}.isEmpty()) {
            songField.error = getString(R.string.prazdny_song_1_znak_min)
        }
        if (authorField.text.toString().trim{ it <= ' '}.isEmpty()) {
            authorField.error = getString(R.string.prazdny_autor_1_znak_min)
        }
        return if (authorField.text.toString().trim{ it <= ' '}.isNotEmpty()) {
            songField.text.toString().trim{ it <= ' '}.isEmpty()
        } else {
            true
        }
    }
}
