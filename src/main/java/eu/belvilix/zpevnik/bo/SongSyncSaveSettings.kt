/*
 * Four save policies, with a lenient parser that falls back to a default.
 */
package eu.belvilix.zpevnik.bo

enum class SongSyncSaveSettings {
    NEVER,
    IF_DOES_NOT_EXIST,
    ALWAYS,
    IF_DOES_EXIST;

    companion object {
        fun fromStringOr(
            str: String,
            def: SongSyncSaveSettings = IF_DOES_NOT_EXIST
        ): SongSyncSaveSettings {
            // The match is exact and case-sensitive. For example, "always" matches nothing and
            // returns def, which is IF_DOES_NOT_EXIST unless another default is passed.
            for (`val` in SongSyncSaveSettings.values()) {
                if (`val`.name == str) {
                    return `val`
                }
            }
            return def
        }

    }
}
