/*
 * Per-song, per-device display settings that can be seeded from any GeneralSettings and written
 * with Java serialization.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

import java.io.Serializable

/**
 * current song settings
 */
data class SongSettings(
    val song: ServerId,
    val deviceId: String,
    override var autoscrollSpeed: Int,
    override var fontSize: Int,
    override var font: String
) : Serializable, GeneralSettings {

    constructor(song: ServerId, deviceId: String, settings: GeneralSettings): this(
        song,
        deviceId,
        settings.autoscrollSpeed,
        settings.fontSize,
        settings.font
    )

    /**
     * Read once at construction, so later changes to song.ownerId do not show here. It sits
     * outside the primary constructor, so equals and hashCode ignore it.
     */
    val ownerId: Int = song.ownerId

    override fun toString(): String {
        return "SongSettings [song=$song, autoscrollSpeed=$autoscrollSpeed, fontSize=$fontSize, font=$font, deviceId=$deviceId]"
    }

    companion object {
        /**
         * change when this form of serializing this changes
         */
        private const val serialVersionUID: Long = 1L
    }
}
