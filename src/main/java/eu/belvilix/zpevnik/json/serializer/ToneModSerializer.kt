/*
 * Writes a ToneMod as a JSON number taken from its value property, and a null input is written as
 * the number -1, not JSON null.
 */
package eu.belvilix.zpevnik.json.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import eu.belvilix.zpevnik.music.ToneMod

import java.lang.reflect.Type

class ToneModSerializer : JsonSerializer<ToneMod> {

	override fun serialize(src: ToneMod?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
		return if (src == null) JsonPrimitive(-1) else JsonPrimitive(src.value)
	}
}
