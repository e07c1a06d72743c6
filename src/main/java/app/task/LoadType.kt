package app.task

/**
 * Passed back to LoadListener so one listener can tell which task finished.
 */
enum class LoadType {
    /**
     * Songs by author name. Input is author name
     */
    AUTHOR_NAME, /**
     * Songs by author. Input is author
     */
    AUTHOR,
    PLAYLIST,
    SEARCH,
    LOCAL
}
