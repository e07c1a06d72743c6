package eu.belvilix.zpevnik.util

/**
 * @return ensure value is between 0 and below tones (e.g. with 12 tones -1 converted to 11, 13 to 1 etc.)
 */
fun Int.toToneIndex(tones: Int = 12): Int {
    // % keeps the sign: -1 % 12 = -1, plus 12 gives 11, and % 12 leaves 11.
    return ((this % tones) + tones) % tones
}
