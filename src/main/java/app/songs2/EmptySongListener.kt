/*
 * A song callback that does nothing, used where a caller wants no notice.
 */
package app.songs2

import eu.belvilix.zpevnik.bo.IListSong

internal object EmptySongListener : (IListSong) -> Unit {
    override fun invoke(song: IListSong) {
        onSongChanged(song)
    }

    private fun onSongChanged(song: IListSong) {}
}
