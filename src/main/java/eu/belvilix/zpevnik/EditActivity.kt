/*
 * Edits a stored song in the shared form. onSetup resolves the song from the intent extras, either
 * a Song or an id looked up in the database, stores it back into songContextSettings, and fills
 * the timestamps and fields. readSong rebuilds the song from the fields on top of the stored copy,
 * and onResume sizes the text by the song's effective settings. Saving returns an OK result
 * carrying the updated context; cancelling opens random songs in the same context.
 */
package eu.belvilix.zpevnik

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.widget.TextView
import app.database2.AppDatabase
import app.settings.isOwnedOrDefault
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.parseDuration
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.nullIfEmpty
import time.toDate
import java.text.DateFormat
import ui.AbstractSongEditActivity

class EditActivity : AbstractSongEditActivity() {
    lateinit var songContextSettings: SongContextSettings


    override fun onSetup() {
        songContextSettings =
            SongContextSettings.fromBundle(
                intent.extras!!
            )

        // The cast to Song fails if the id lookup finds nothing.
        val song2 =
            (if (songContextSettings.song is Song) songContextSettings.song
            else AppDatabase.getInstance().songDao().findById(songContextSettings.song)) as Song
        // Later steps, such as the cast in readSong, rely on the context now holding the Song
        // itself.
        songContextSettings = songContextSettings.toSong(song2)

        if (!song2.isOwnedOrDefault()) {
            finish()
        }

        val createdText = findViewById<TextView>(R.id.created_at)
        val updatedText = findViewById<TextView>(R.id.updated_at)

        createdText.text = DateFormat.getDateTimeInstance().format(song2.createdAt.toDate())
        updatedText.text = DateFormat.getDateTimeInstance().format(song2.updatedAt.toDate())

        if (song2.length != null) {
            lengthField.setText(song2.length.toString())
        }
        bpmField.setText(song2.bpm?.toString())
        songField.setText(song2.name)
        authorField.setText(song2.authorName)
        textField.setText(song2.text)
        youtubeField.setText(song2.youtube)
    }

    override fun readSong(): Song {
        val s =
            songContextSettings.song as Song
        // Starting from the stored song keeps the values that are not on this form, then
        // overwrites the edited ones.
        val update = SongBuilder(s)
        update.length = parseDuration(lengthField.text.toString())
        update.authorName = authorField.text.toString()
        update.name = songField.text.toString()
        update.text = textField.text.toString()
        // An unparsable tempo becomes 0, so abc gives 0f while 120 gives 120f.
        update.bpm = bpmField.text.toString().toFloatOrNull() ?: 0f
        update.youtube = youtubeField.text.toString().trim().nullIfEmpty()
        return update.build()
    }

    override fun onResume() {
        super.onResume()
        val songSettings: SongSettings =
            ZpevnikApplication.settings.displaySettingsRepo.getEffectiveSettings(
                songContextSettings.song
            )
        this.textField.setTextSize(TypedValue.COMPLEX_UNIT_SP, songSettings.fontSize.toFloat())
    }

    override fun onCancelled() {
        startRandomSongs(this, songContextSettings)
    }

    override fun onSongSaved(song: Song) {
        val data = Intent()
        // The position is recomputed for the author sort setting before the context goes into the
        // result extras.
        songContextSettings.toSong(song).withUpdatedPosition(settings2.authorSort)
            .putExtras(data)
        setResult(Activity.RESULT_OK, data)
    }
}
