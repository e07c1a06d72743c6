/*
 * Implements write actions by delegation: lifecycle calls go to lifecycleActions, song calls go to
 * songActions.
 */
package playlist.actions

class PlaylistWriteActionsImpl(
    val lifecycleActions: PlaylistLifecycleActionsImpl,
    val songActions: PlaylistSongActionsImpl
): PlaylistWriteActions, PlaylistLifecycleActions by lifecycleActions,
    PlaylistSongActions by songActions
