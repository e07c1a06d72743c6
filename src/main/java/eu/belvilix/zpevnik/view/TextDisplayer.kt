/*
 * Contract for a view that shows a song's text and lets callers replace the song, transpose it by
 * semitone steps and change its font size.
 */
package eu.belvilix.zpevnik.view

import android.view.View
import eu.belvilix.zpevnik.bo.Song

interface TextDisplayer {

    fun getFontSizeSP(): Float

    fun getView(): View

    fun transpose(semiSteps: Int)

    fun replaceSong(song: Song)

    fun scrolledBottom(): Boolean

    fun biggerFont()

    fun smallerFont()

    fun transposeUp()

    fun transposeDown()

    /**
     * return real font size
     */
    fun setFontSizeSP(newSize: Float): Float

    fun setFontSizeSP_2(f: Float)

}
