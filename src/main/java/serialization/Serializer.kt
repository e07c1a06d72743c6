/*
 * Extends the decoding contract for one type, restating the descriptor as an override.
 */
package serialization

import kotlinx.serialization.descriptors.SerialDescriptor

public interface Serializer<T>: Deserializer<T> {
    override val descriptor: SerialDescriptor
}
