/*
 * Wraps playlist-name actions so that each delete or rename first runs the underlying action, then
 * asks the refresher to reload, and only then sends the matching event (onRemoved or onRenamed) to
 * listeners.
 */
package app.viewmodel2

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import playlist.actions.PlaylistNameActions
import playlist.events.PlaylistNameListener

class ActionsDispatcher(
    private val eventsDispatcher: EventsDispatcher<PlaylistNameListener>,
    private val initialActions: PlaylistNameActions,
    private val refresher: Refresher
) : PlaylistNameActions {
    override fun deleteName(name: String) {
        initialActions.deleteName(name)
        refresher.reload()

        dispatchEvent { it.onRemoved(name) }
    }

    override fun renameName(originalName: String, newName: String) {
        initialActions.renameName(originalName, newName)
        refresher.reload()

        dispatchEvent { it.onRenamed(originalName, newName) }
    }

    private fun dispatchEvent(event: (PlaylistNameListener) -> Unit) {
        eventsDispatcher.dispatchEvent(event)
    }
}
