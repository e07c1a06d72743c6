/*
 * Builds Gson instances that share one date format and custom serializer and deserializer pairs
 * for five domain types. createBuilder holds the shared setup, and createGson adds null
 * serialization when asked. gson and nullSerializingGson are computed properties, so each read
 * builds and configures a new Gson.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.bo.Duration
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.util.Tone
import eu.belvilix.zpevnik.json.serializer.DurationDeserializer
import eu.belvilix.zpevnik.json.serializer.DurationSerializer
import eu.belvilix.zpevnik.json.serializer.SongTypeDeserializer
import eu.belvilix.zpevnik.json.serializer.SongTypeSerializer
import eu.belvilix.zpevnik.json.serializer.SourceTypeDeserializer
import eu.belvilix.zpevnik.json.serializer.SourceTypeSerializer
import eu.belvilix.zpevnik.json.serializer.ToneDeserializer
import eu.belvilix.zpevnik.json.serializer.ToneModDeserializer
import eu.belvilix.zpevnik.json.serializer.ToneModSerializer
import eu.belvilix.zpevnik.json.serializer.ToneSerializer

internal class GsonProvider {
    /**
     * Z writes a numeric zone offset such as +0100, not a letter or zone name.
     */
    private val dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ"

    /**
     * Returns the builder, not the finished Gson, so callers can add options before calling
     * create.
     */
    fun createBuilder(): GsonBuilder {
        return GsonBuilder().apply {
            setDateFormat(dateFormat)
            // Hierarchy adapters also apply to subtypes of each type; each direction is registered
            // as its own adapter.
            registerTypeHierarchyAdapter(
                SongType::class.java, SongTypeDeserializer()
            )
            registerTypeHierarchyAdapter(
                SongType::class.java, SongTypeSerializer()
            )
            registerTypeHierarchyAdapter(
                SourceType::class.java, SourceTypeDeserializer()
            )
            registerTypeHierarchyAdapter(
                SourceType::class.java, SourceTypeSerializer()
            )
            registerTypeHierarchyAdapter(
                Tone::class.java, ToneSerializer()
            )
            registerTypeHierarchyAdapter(
                Tone::class.java, ToneDeserializer()
            )
            registerTypeHierarchyAdapter(
                ToneMod::class.java, ToneModDeserializer()
            )
            registerTypeHierarchyAdapter(
                ToneMod::class.java, ToneModSerializer()
            )
            registerTypeHierarchyAdapter(
                Duration::class.java, DurationDeserializer()
            )
            registerTypeHierarchyAdapter(
                Duration::class.java, DurationSerializer()
            )
        }
    }

    /**
     * serializeNulls makes null fields appear as JSON null instead of being left out.
     */
    private fun createGson(serializeNulls: Boolean): Gson {
        return if (serializeNulls) {
            createBuilder().serializeNulls().create()
        } else {
            createBuilder().create()
        }
    }

    /**
     * Callers that use this often should keep the result, because every access builds the full
     * configuration again.
     */
    val gson get() = createGson(false)

    val nullSerializingGson get() = createGson(true)
}
