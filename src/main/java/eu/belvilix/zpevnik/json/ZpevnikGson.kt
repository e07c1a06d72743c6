/*
 * Builds Gson instances that share one setup: a fixed date pattern plus paired serializers and
 * deserializers for the app's song type, source type, tone, tone modifier and duration. builder()
 * holds that setup and returns an unfinished GsonBuilder, so callers can add more before create().
 * The two public create methods differ only in whether null fields are written out.
 */
package eu.belvilix.zpevnik.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import eu.belvilix.zpevnik.bo.Duration
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.SourceType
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
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.util.Tone

class ZpevnikGson() {
	/**
	 * Pattern with a quoted literal T and a numeric zone offset, used by setDateFormat for Date
	 * fields when writing and reading.
	 */
	val DATE_FORMAT_SAFE: String = "yyyy-MM-dd'T'HH:mm:ssZ"

	fun createGson(): Gson {
		return createGson(true)
	}

	fun createGsonDontSerializeNulls(): Gson {
		return createGson(false)
	}

	private fun createGson(serializeNulls: Boolean = true):Gson {
		val gsonBuilder = builder()
		// With serializeNulls, fields holding null are written as JSON null instead of being left
		// out of the output.
		if (serializeNulls) {
			return gsonBuilder.serializeNulls().create()
		} else {
			return gsonBuilder.create()
		}
	}

	fun builder(): GsonBuilder {
		val builder = GsonBuilder()
		builder.setDateFormat(DATE_FORMAT_SAFE)
		// Hierarchy adapters also apply to subclasses of the registered type, and a serializer and
		// a deserializer can be registered for one type side by side.
		builder.registerTypeHierarchyAdapter(SongType::class.java, SongTypeDeserializer())
		builder.registerTypeHierarchyAdapter(SongType::class.java, SongTypeSerializer())
		builder.registerTypeHierarchyAdapter(SourceType::class.java, SourceTypeDeserializer())
		builder.registerTypeHierarchyAdapter(SourceType::class.java, SourceTypeSerializer())
		builder.registerTypeHierarchyAdapter(Tone::class.java, ToneSerializer())
		builder.registerTypeHierarchyAdapter(Tone::class.java, ToneDeserializer())
		builder.registerTypeHierarchyAdapter(ToneMod::class.java, ToneModDeserializer())
		builder.registerTypeHierarchyAdapter(ToneMod::class.java, ToneModSerializer())
		builder.registerTypeHierarchyAdapter(Duration::class.java, DurationDeserializer())
		builder.registerTypeHierarchyAdapter(Duration::class.java, DurationSerializer())
		return builder
	}
}
