package serialization

import ja.f_2

/**
 * Every serializer is also a deserializer; this only restates the inherited descriptor.
 */
public interface Serializer<T>: Deserializer<T> {
    override val descriptor: f_2
}
