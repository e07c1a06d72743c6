/*
 * Callbacks keyed by playlist name: removal, and rename from old to new.
 */
package playlist.events

interface PlaylistNameListener {
    fun onRemoved(name: String)
    fun onRenamed(oldName: String, newName: String)
}
