package serialization

/**
 * Finds the deserializer for [klassName] and fails when none is found.
 */
public fun <T : Any> la.b_2<T>.deserializeOrThrow(decoder: ka.b_2, klassName: String?): Deserializer<out T> {
    val serializer = c(decoder, klassName)
    if (serializer == null)
        // This call must return Nothing, which is why serializer is non-null below.
        la.c_2.a(klassName, d())
    return serializer
}
