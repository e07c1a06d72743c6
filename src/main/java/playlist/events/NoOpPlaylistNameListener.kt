/*
 * Gives PlaylistNameListener empty removal and rename handlers for subclasses.
 */
package playlist.events

open class NoOpPlaylistNameListener: PlaylistNameListener {
    override fun onRemoved(name: String) {
    }

    override fun onRenamed(old: String, new: String) {
    }
}
