/*
 * Writes a SongType as a JSON string holding its name property, and a null input returns no
 * element instead of a value.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import eu.belvilix.zpevnik.bo.SongType

import java.lang.reflect.Type

class SongTypeSerializer : JsonSerializer<SongType> {
	override fun serialize(src: SongType?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
		return if (src != null) JsonPrimitive(src.name) else null
	}
}
