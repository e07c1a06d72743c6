/*
 * Encodes a mode as an integer code and parses it from that code or from text, with UNKNOWN as the
 * fallback.
 */
package eu.belvilix.zpevnik.music

enum class ToneMod(val value: Int) {
    DUR(1),
    MOL(0),
    UNKNOWN(-1);
    
    companion object {
        @JvmStatic
        fun fromInt(value: Int): ToneMod {
            for(m in values()) {
                if(m.value == value)
                    return m
            }
            return UNKNOWN
        }

        /**
         * Matching ignores case, so "Maj" and "MOL" parse too.
         */
        fun fromString(text: String) =
           when(text.lowercase()) {
               "0", "dur", "major", "maj" -> DUR
               "1", "mi", "min", "minor", "mol" -> MOL
               else -> UNKNOWN

           }
    }
}
