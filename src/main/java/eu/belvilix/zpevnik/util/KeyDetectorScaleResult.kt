/*
 * Pairs a candidate scale with its rank from key detection.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.music.Scale

data class KeyDetectorScaleResult(
        val scale: Scale,
        val rank: Double
)
