package serialization

import ja.f_2
import ka.d_2

/**
 * Declared out so a deserializer of a subtype can be used where one of a supertype is expected.
 */
public interface Deserializer<out T> {
    public fun deserialize(decoder: d_2): T
    public val descriptor: f_2
}
