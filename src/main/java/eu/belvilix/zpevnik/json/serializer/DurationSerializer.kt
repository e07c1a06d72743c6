/*
 * Turns a Duration into a JSON string holding its toString() text, and a null input returns no
 * element at all.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import eu.belvilix.zpevnik.bo.Duration

import java.lang.reflect.Type

class DurationSerializer: JsonSerializer<Duration> {
	override fun serialize(src: Duration?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
		return when (src) {
			null -> null
			else -> JsonPrimitive(src.toString())
		}
	}
}
