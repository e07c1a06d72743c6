/*
 * Constructor takes fontSize before font, unlike the interface's declaration order.
 */
package eu.belvilix.zpevnik.bo

data class GeneralSettingsData(override val autoscrollSpeed: Int,
                               override val fontSize: Int,
                               override val font: String): GeneralSettings
