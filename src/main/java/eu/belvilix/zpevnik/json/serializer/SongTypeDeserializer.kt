/*
 * Reads a SongType back from a JSON string by passing its text to SongType.get, so handling of an
 * unrecognised name is left to that lookup.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import eu.belvilix.zpevnik.bo.SongType

import java.lang.reflect.Type

class SongTypeDeserializer : JsonDeserializer<SongType> {
	@Throws(JsonParseException::class)
	override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SongType {
		return SongType.get(json.getAsString())
	}
}
