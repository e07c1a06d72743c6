package eu.belvilix.zpevnik.bo

/**
 * What a search looks in: online, TITLE searches songs and authors, AUTHORS and SONGS only one of
 * them; locally, DEFAULT searches names and FULLTEXT the song text too.
 */
enum class SearchType {
    TITLE, AUTHORS, SONGS, FULLTEXT, DEFAULT
}
