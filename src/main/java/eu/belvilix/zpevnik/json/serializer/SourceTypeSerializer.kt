/*
 * Writes a SourceType as a JSON string of its stringName. The !! on the parameter makes a null
 * source throw NullPointerException instead of returning null.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import eu.belvilix.zpevnik.bo.SourceType

import java.lang.reflect.Type

class SourceTypeSerializer : JsonSerializer<SourceType> {
	override fun serialize(src: SourceType?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
		val name = src!!.stringName
		return JsonPrimitive(name)
	}
}
