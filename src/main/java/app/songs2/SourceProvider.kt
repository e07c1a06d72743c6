/*
 * Pairs a song service with a source helper for one source.
 */
package app.songs2

interface SourceProvider {
    val songService: SongService
    val sourceHelper: SourceHelper
}
