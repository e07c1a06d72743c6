package eu.belvilix.zpevnik.text

/**
 * utility for empty checking
 * @return true if section builder is null or empty
 */
fun SectionBuilder?.empty(): Boolean {
    // Null counts as empty; a blank header counts as empty only when sb has no content.
    return this == null || (this.sb.isEmpty() && this.currentHeaderLine.isNullOrBlank())
}
