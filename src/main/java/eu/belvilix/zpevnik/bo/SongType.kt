/*
 * A fixed set of song types. Several spellings of each label map to a type, and each type prints
 * as its lowercase name.
 */
package eu.belvilix.zpevnik.bo

import java.util.Locale

enum class SongType {
    TEXT,
    MELODIE,
    PREKLAD,
    NOTY,
    TAB,
    AKORDY,
    NEZNAMY;

    /**
     * Lowercases using the device's default locale, so AKORDY gives "akordy".
     */
    fun getName(): String = super.toString().lowercase(Locale.getDefault())

    /**
     * Returns the same string as getName, so string templates also show the lowercase name.
     */
    override fun toString(): String = super.toString().lowercase(Locale.getDefault())

    companion object {
        @JvmField
        val DEFAULT = NEZNAMY

        @JvmStatic
        fun map(name: String?): SongType {
            // Each comparison ignores case. Null or any unlisted label, such as "akordy s textem",
            // falls through to NEZNAMY.
            return when {
                "text".equals(name, ignoreCase = true) || "texty".equals(name, ignoreCase = true) -> TEXT
                "melodia".equals(name, ignoreCase = true) || "melódia".equals(
                    name,
                    ignoreCase = true
                ) || "melodie".equals(name, ignoreCase = true) -> MELODIE
                "preklady".equals(name, ignoreCase = true) || "preklad".equals(
                    name,
                    ignoreCase = true
                ) || "překlad".equals(name, ignoreCase = true) -> PREKLAD
                "noty".equals(name, ignoreCase = true) -> NOTY
                "akordy".equals(name, ignoreCase = true) || "akordy a text".equals(
                    name,
                    ignoreCase = true
                ) || "akord".equals(name, ignoreCase = true) -> AKORDY
                "taby".equals(name, ignoreCase = true) || "tabulatura".equals(
                    name,
                    ignoreCase = true
                ) || "tab".equals(name, ignoreCase = true) -> TAB
                else -> DEFAULT
            }
        }

        @JvmStatic
        operator fun get(name: String): SongType {
            // map ignores case, so upper-casing first does not change the result: get("Tab") still
            // gives TAB.
            return map(name.uppercase(Locale.getDefault()))
        }
    }
}
