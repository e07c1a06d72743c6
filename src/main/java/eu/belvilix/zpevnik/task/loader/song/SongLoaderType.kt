/*
 * Tags which loader produced a result in the listener callbacks.
 */
package eu.belvilix.zpevnik.task.loader.song

enum class SongLoaderType {
    AUTHOR_NAME,
    AUTHOR,
    PLAYLIST,
    SEARCH,
    LOCAL
}
