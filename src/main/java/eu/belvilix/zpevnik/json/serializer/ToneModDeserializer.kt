package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import eu.belvilix.zpevnik.music.ToneMod

import java.lang.reflect.Type

class ToneModDeserializer : JsonDeserializer<ToneMod> {
	// Reads what ToneModSerializer writes: the numeric value; an unknown number is UNKNOWN.
	override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ToneMod {
		return ToneMod.fromInt(json.asInt)
	}
}
