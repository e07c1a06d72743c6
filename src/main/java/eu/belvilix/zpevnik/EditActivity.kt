package eu.belvilix.zpevnik

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.widget.TextView
import app.database2.AppDatabase
import app.settings.OwnedUtil
import app.settings.nullIfEmpty
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.bo.parseDuration
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.text.SongContextSettings
import ui.AbstractSongEditActivity

class EditActivity : AbstractSongEditActivity() {
    lateinit var songContextSettings: SongContextSettings


    override fun onSetup() {
        songContextSettings =
            SongContextSettings.fromBundle(
                intent.extras!!
            )

        // The context may hold a full Song or only a reference. A reference is loaded from the
        // database and must resolve to a Song.
        val song2 =
            (if (songContextSettings.song is Song) songContextSettings.song
            else AppDatabase.getInstance().songDao().findSong(songContextSettings.song)) as Song
        // From here on the context holds the Song itself, so the cast in readSong holds.
        songContextSettings = songContextSettings.toSong(song2)

        if (!OwnedUtil.isOwned(song2)) {
            finish()
        }

        val createdText = findViewById<TextView>(R.id.created_at)
        val updatedText = findViewById<TextView>(R.id.updated_at)

        song2.createdAt
        song2.updatedAt

        if (song2.length != null) {
            lengthField.setText(song2.length.toString())
        }
        bpmField.setText(song2.bpm.toString())
        songField.setText(song2.name)
        authorField.setText(song2.authorName)
        textField.setText(song2.text)
        youtubeField.setText(song2.youtube)
    }

    override fun readSong(): Song {
        val s =
            songContextSettings.song as Song
        // Starts from the stored song, so only the fields on this screen are overwritten.
        val update = SongBuilder(s)
        update.setLength(parseDuration(lengthField.text.toString()))
        update.setAuthorName(authorField.text.toString())
        update.setName(songField.text.toString())
        update.setText(textField.text.toString())
        // Text that is not a number gives a tempo of 0.
        update.setBpm(bpmField.text.toString().toFloatOrNull() ?: 0f)
        // Blank links are stored as null.
        update.setYoutube(youtubeField.text.toString().trim().nullIfEmpty())
        return update.build()
    }

    override fun onResume() {
        super.onResume()
        // The font size comes from the settings of this particular song, not from the global
        // setting.
        val songSettings: SongSettings =
            ZpevnikApplication.getUserSettings().getSongSettings().forSong(
                toId(songContextSettings.song)
            )
        this.textField.setTextSize(TypedValue.COMPLEX_UNIT_SP, songSettings.fontSize)
    }

    override fun onCancelled() {
        // Cancelling reopens the song view with the same context.
        openSongContext(songContextSettings)
    }

    override fun onSongSaved(song: Song) {
        val data = Intent()
        // Returns the context with the current position to the caller, marked RESULT_OK.
        songContextSettings.withUpdatedPosition(settings2.getPosition())
            .putExtras(data)
        setResult(Activity.RESULT_OK, data)
    }
}
