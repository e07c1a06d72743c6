/*
 * Read-only view of display settings: autoscroll speed, font name and font size.
 */
package eu.belvilix.zpevnik.bo

interface GeneralSettings {
    val autoscrollSpeed: Int
    val font: String
    val fontSize: Int
}
