package app.json

import app.settings.MusicKey
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.SourceType
import model.IdValue
import json.adapter.ByIdDeserializer
import json.adapter.ByIdSerializer
import json.adapter.DurationDeserializer
import json.adapter.DurationSerializer
import json.adapter.EnumByIdDeserializer
import json.adapter.EnumOrdinalSerializer
import json.adapter.GsonDuration
import json.adapter.SongTypeDeserializer
import json.adapter.SongTypeSerializer
import json.adapter.SourceTypeDeserializer
import json.adapter.SourceTypeSerializer

internal class GsonProvider {
    /**
     * Z expects a numeric offset such as +0100, not the literal letter Z.
     */
    private val dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ"

    fun createBuilder(): GsonBuilder {
        // Each type gets its own serializer and deserializer. Hierarchy registration also covers
        // subclasses.
        return GsonBuilder().apply {
            setDateFormat(dateFormat)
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
                MusicKey::class.java, EnumOrdinalSerializer()
            )
            registerTypeHierarchyAdapter(
                MusicKey::class.java, EnumByIdDeserializer()
            )
            registerTypeHierarchyAdapter(
                IdValue::class.java, ByIdDeserializer()
            )
            registerTypeHierarchyAdapter(
                IdValue::class.java, ByIdSerializer()
            )
            registerTypeHierarchyAdapter(
                GsonDuration::class.java, DurationDeserializer()
            )
            registerTypeHierarchyAdapter(
                GsonDuration::class.java, DurationSerializer()
            )
        }
    }

    /**
     * Builds a fresh builder for each call, so the two variants never share state.
     */
    private fun createGson(serializeNulls: Boolean): Gson {
        return if (serializeNulls) {
            createBuilder().serializeNulls().create()
        } else {
            createBuilder().create()
        }
    }

    /**
     * Every access builds a new Gson instance.
     */
    val gson get() = createGson(false)

    /**
     * Same setup, except null fields are written as JSON null instead of being omitted.
     */
    val nullSerializingGson get() = createGson(true)
}
