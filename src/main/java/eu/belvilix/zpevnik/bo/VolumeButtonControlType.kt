/*
 * Actions a volume button can be bound to, parsed from stored names.
 */
package eu.belvilix.zpevnik.bo

enum class VolumeButtonControlType {
    NONE,
    SONGS,
    FONT,
    AUTOSCROLL,
    TRANSPOSE,
    TOGGLE_AUTOSCROLL,
    BROADCAST;

    companion object {
        fun `get`(position: String?): VolumeButtonControlType {
            // Null, or any string that is not an exact constant name such as "fonts", returns NONE
            // instead of throwing.
            return try {
                if (position != null)
                    valueOf(position)
                else
                    NONE
            } catch (e: IllegalArgumentException) {
                NONE
            }
        }
    }
}
