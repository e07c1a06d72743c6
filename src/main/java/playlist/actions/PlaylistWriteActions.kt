/*
 * Joins the song and lifecycle actions into one write-actions contract.
 */
package playlist.actions

interface PlaylistWriteActions: PlaylistSongActions, PlaylistLifecycleActions
