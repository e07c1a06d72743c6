/*
 * Joins lifecycle and song callbacks into one type to implement.
 */
package playlist.events

interface PlaylistListener: PlaylistLifecycleListener, PlaylistSongListener
