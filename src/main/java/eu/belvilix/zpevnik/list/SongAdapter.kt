/*
 * Lets list code fetch songs by position and track each song's checked state.
 */
package eu.belvilix.zpevnik.list

import eu.belvilix.zpevnik.bo.IListSong

interface SongAdapter {
    fun getSong(position: Int): IListSong?
    fun isChecked(song: IListSong): Boolean
    fun check(song: IListSong)
    fun uncheck(song: IListSong)
}
