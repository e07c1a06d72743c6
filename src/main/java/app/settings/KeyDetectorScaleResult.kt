/*
 * Pairs a candidate scale with the summed chord rank KeyDetector gave it.
 */
package app.settings

import eu.belvilix.zpevnik.music.Scale

data class KeyDetectorScaleResult(val scale: Scale, val rank: Double)
