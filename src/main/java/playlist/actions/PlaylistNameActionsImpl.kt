/*
 * Carries out name actions by passing each call unchanged to AuthorDao's deleteAuthor or
 * renameAuthor, with no checks here.
 */
package playlist.actions

import app.store.AuthorDao

class PlaylistNameActionsImpl(val repository: AuthorDao):
    PlaylistNameActions {
    override fun deleteName(name: String) {
        repository.deleteAuthor(name)
    }

    override fun renameName(originalName: String, newName: String) {
        repository.renameAuthor(originalName, newName)
    }
}
