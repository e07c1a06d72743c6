package app.settings

import eu.belvilix.zpevnik.music.Scale

/**
 * rank is the share of the song's chords that fit this scale (0..1).
 */
data class KeyDetectorScaleResult(val scale: Scale, val rank: Double)
