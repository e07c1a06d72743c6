package eu.belvilix.zpevnik.util

/**
 * @return ensure value is between 0 and below tones (e.g. with 12 tones -1 converted to 11, 13 to 1 etc.)
 */
fun Int.toToneIndex(tones: Int = 12): Int {
    // % keeps the sign: -1 % 12 = -1, plus 12 gives 11, and % 12 leaves 11.
    return ((this % tones) + tones) % tones
}

/**
 * The twelve tones of a key (the song's key, a chord's root); index = ordinal, C = 0.
 */
enum class Tone(private val sharp: String, private val flat: String) {
    C("C", "C"), CIS("C#", "Db"), D("D", "D"), DIS("D#", "Eb"), E("E", "E"), F("F", "F"),
    FIS("F#", "Gb"), G("G", "G"), GIS("G#", "Ab"), A("A", "A"), AIS("A#", "B"), H("H", "H");

    /** EASTERN (Czech, German) names B natural H and B flat B; WESTERN names them B and Bb. */
    enum class CountryCategory { EASTERN, WESTERN }

    enum class ModificationAbbreviation { SHARP, FLAT }

    val index: Int
        get() = ordinal

    fun getValue(category: CountryCategory, abbreviation: ModificationAbbreviation): String = when {
        category == CountryCategory.WESTERN && this == H -> "B"
        category == CountryCategory.WESTERN && this == AIS && abbreviation == ModificationAbbreviation.FLAT -> "Bb"
        abbreviation == ModificationAbbreviation.FLAT -> flat
        else -> sharp
    }

    companion object {
        /** Wraps around: -1 gives H, 12 gives C. */
        @JvmStatic
        fun fromIndex(index: Int): Tone = values()[index.toToneIndex(values().size)]

        /** Null outside 0..11 (the database and JSON store -1 for no key). */
        @JvmStatic
        fun fromIndexOrNull(index: Int): Tone? = values().getOrNull(index)
    }
}
