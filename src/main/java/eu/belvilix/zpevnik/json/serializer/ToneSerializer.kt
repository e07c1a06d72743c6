/*
 * Writes a Tone as a JSON number equal to its ordinal, so reordering Tone's constants changes the
 * stored numbers. A null input becomes -1.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import eu.belvilix.zpevnik.util.Tone

import java.lang.reflect.Type

class ToneSerializer : JsonSerializer<Tone> {

	override fun serialize(src: Tone?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
		return if (src == null) JsonPrimitive(-1) else JsonPrimitive(src.ordinal)
	}
}
