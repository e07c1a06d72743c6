/*
 * Wraps a command name string in an inline value class, and START_AUTOSCROLL is its single
 * predefined code.
 */
package eu.belvilix.zpevnik.bo

@JvmInline
value class SongCommandCode(
        val code: String
) {
    companion object {
        val START_AUTOSCROLL = SongCommandCode("START_AUTOSCROLL")
    }
}
