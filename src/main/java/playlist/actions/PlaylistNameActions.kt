/*
 * Contract for renaming and deleting an entry known only by name.
 */
package playlist.actions

interface PlaylistNameActions {
    fun renameName(
        originalName: String,
        newName: String
    )
    fun deleteName(name: String)
}
