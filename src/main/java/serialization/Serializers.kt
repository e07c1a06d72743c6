/*
 * Adds a strict lookup to kotlinx polymorphic serializers. It resolves a subtype by class name and
 * throws when none is registered, so callers never receive null.
 */
package serialization

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlinx.serialization.internal.throwSubtypeNotRegistered

/**
 * Finds the deserializer for [klassName] and fails when none is found.
 */
public fun <T : Any> AbstractPolymorphicSerializer<T>.deserializeOrThrow(decoder: CompositeDecoder, klassName: String?): Deserializer<out T> {
    val serializer = findPolymorphicSerializerOrNull(decoder, klassName)
    // throwSubtypeNotRegistered never returns, so when the lookup gives null the call ends here
    // and the return below only sees a non-null serializer.
    if (serializer == null)
        throwSubtypeNotRegistered(klassName, baseClass)
    return serializer
}
