/*
 * Creates a new song from the shared edit form. On resume the text field takes the default font
 * and size from settings2. readSong copies every field into one SongBuilder draft, sets the owner
 * and fills missing ids before building. After saving, the random-songs screen opens with just the
 * new song.
 */
package eu.belvilix.zpevnik

import android.graphics.Typeface
import android.util.TypedValue
import app.settings.showHackedStatus
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.parseDuration
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.nullIfEmpty
import ui.AbstractSongEditActivity

class AddActivity : AbstractSongEditActivity() {
    /**
     * One draft is kept for the whole activity; each readSong overwrites its fields before build.
     */
    private var songDraft: SongBuilder =
        SongBuilder()

    override fun onResume() {
        super.onResume()

        val fontSize = settings2.defaultFontSize.toFloat()
        val typeface = Typeface.create(settings2.defaultFont, Typeface.NORMAL)
        this.textField.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        this.textField.typeface = typeface
    }

    override fun validateInput(): Boolean {
        // Typing hack as the song or author name toggles the mode and closes the screen instead of
        // validating.
        if ("hack" == songField.text.toString() || "hack" == authorField.text.toString()) {
            ZpevnikApplication.toggleHack()
            showHackedStatus()
            finish()
            return true
        }
        return super.validateInput()
    }

    override fun readSong(): Song {
        songDraft.length = parseDuration(lengthField.text.toString())
        songDraft.authorName = authorField.text.toString()
        songDraft.name = songField.text.toString()
        songDraft.text = textField.text.toString()
        songDraft.parseBpm(bpmField.text.toString())
        songDraft.youtube = youtubeField.text.toString().trim().nullIfEmpty()
        songDraft.ownerId = ZpevnikApplication.settings.ownerId
        songDraft.fillMissingIds()
        return songDraft.build()
    }

    override fun onSongSaved(song: Song) {
        startRandomSongs(this, SongContextSettings.singletonSong(song))
    }
}
