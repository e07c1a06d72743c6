package app.settings

/**
 * Represents the type of an item.
 *
 */
enum class ItemType {
    /** A song item */
    SONG,

    /** An author item */
    AUTHOR
}
