/*
 * Declares a read-only decoding contract: a value is produced from a kotlinx Decoder and described
 * by a SerialDescriptor.
 */
package serialization

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

public interface Deserializer<out T> {
    public fun deserialize(decoder: Decoder): T
    public val descriptor: SerialDescriptor
}
