/*
 * Maps chord placement names to template names, with NONE using the legacy template.
 */
package eu.belvilix.zpevnik.util

enum class ChordPosition {
    INLINE {
        override val template = "inline"
    },
    UPPER {
        override val template = "upper"
    },
    NONE {
        override val template = "legacy"
    };

    abstract val template: String

    companion object {
        /**
         * The lookup ignores case, so "upper" gives UPPER, and any unknown name gives NONE.
         */
        operator fun get(value: String): ChordPosition = try {
            valueOf(value.toUpperCase())
        } catch (e: IllegalArgumentException) {
            NONE
        }
    }
}
