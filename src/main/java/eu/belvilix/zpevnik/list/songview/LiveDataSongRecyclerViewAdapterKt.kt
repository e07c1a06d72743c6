/*
 * Builds a PlaylistToSong that links this SongAtPosition's song and order to the given playlist.
 */
@file:JvmName("LiveDataSongRecyclerViewAdapterKt")

package eu.belvilix.zpevnik.list.songview

import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.SongAtPosition

fun SongAtPosition.toPlaylistToSong(playlist: PlaylistContainer<out IListSong>)
        : PlaylistToSong = PlaylistToSong(playlist, song, order)
