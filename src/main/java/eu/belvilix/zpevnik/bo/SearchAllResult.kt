/*
 * Groups found songs and authors by the source type they came from.
 */
package eu.belvilix.zpevnik.bo

data class SearchAllResult(val foundSongsByType: Map<KnownSourceType, List<Song>>, val foundAuthorsByType: Map<KnownSourceType, List<Author>>)
