/*
 * A Gson deserializer that turns a duration text into a Duration, or null when the text does not
 * parse.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import eu.belvilix.zpevnik.bo.Duration

import java.lang.reflect.Type

class DurationDeserializer : JsonDeserializer<Duration?> {
	// Reads what DurationSerializer writes: the text of Duration.toString(), such as "3:05".
	override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Duration? {
		// The parsed value goes through toInt before the Duration constructor gets it.
		return Duration.fromStringOrNull(json.asString)?.let { Duration(it.toInt()) }
	}
}
