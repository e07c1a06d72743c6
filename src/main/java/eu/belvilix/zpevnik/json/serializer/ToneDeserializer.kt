package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import eu.belvilix.zpevnik.util.Tone

import java.lang.reflect.Type

class ToneDeserializer : JsonDeserializer<Tone?> {
	// Reads what ToneSerializer writes: the ordinal, -1 (or any other number out of range) for none.
	override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Tone? {
		return Tone.values().getOrNull(json.asInt)
	}
}
