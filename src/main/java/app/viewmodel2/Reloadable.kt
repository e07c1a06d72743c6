/*
 * Lets a view model re-fetch its songs or its playlist data separately.
 */
package app.viewmodel2

interface Reloadable {
    fun reloadSongs()
    fun reloadPlaylist()
}
