/*
 * Contract for a source that exposes its name as a string.
 */
package eu.belvilix.zpevnik.bo

interface SourceType {
    val stringName: String
}
