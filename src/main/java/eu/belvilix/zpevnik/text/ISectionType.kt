package eu.belvilix.zpevnik.text

/**
 * section type
 */
interface ISectionType {
    /**
     * ui description
     * @param count number of elements for ui
     * @return section name
     */
    fun getLongName(count: Int): String

    /**
     * short name
     * @param count elements for ui
     * @return short name
     */
    fun getShortcut(count: Int): String

    /**
     *
     * @return string for css class
     */
    fun css(): String

    /**
     * @return singular name for ui
     */
    fun getName(): String
}
