/*
 * Named notation styles, each with a label, parsed case-insensitively from text by constant name.
 */
package app.settings

import java.util.Locale

enum class NotationStyle {
    INLINE {
        override val label = "inline"
    },
    UPPER {
        override val label = "upper"
    },
    NONE {
        override val label = "legacy"
    };

    abstract val label: String

    companion object Parser {

        fun parse(value: String): NotationStyle {
            val upper = value.uppercase(Locale.ROOT)

            // This matches constant names, not labels: "upper" gives UPPER, and any unknown text,
            // "legacy" included, falls back to NONE.
            return try {
                valueOf(upper)
            } catch (e: IllegalArgumentException) {
                NotationStyle.NONE
            }
        }
    }
}
