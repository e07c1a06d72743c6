/*
 * Reads a SourceType from a JSON string through KnownSourceType.get. The declared return type is
 * nullable, so whatever that lookup returns, null included, goes to Gson unchanged.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SourceType

import java.lang.reflect.Type

class SourceTypeDeserializer: JsonDeserializer<SourceType> {
	@Throws(JsonParseException::class)
	public override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SourceType? {
		return KnownSourceType.get(json.getAsString())
	}
}
