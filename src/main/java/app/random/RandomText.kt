/*
 * Builds random strings by drawing characters from a pool. By default it makes ten characters from
 * uppercase letters and digits.
 */
@file:JvmName("RandomText")

package app.random

import kotlin.random.Random

private val LOWERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".lowercase()
private val DIGITS = "1234567890"
private val UPPERCASE_ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + DIGITS
private val LOWERCASE_ALPHANUMERIC = LOWERCASE + DIGITS

fun Random.randomString(length: Int = 10, selectFrom: String = UPPERCASE_ALPHANUMERIC): String {
    return StringBuilder().let { result ->
        while (result.length < length) {
            // Scales a float from [0, 1) by the pool size to get an index. For example, 0.5 over
            // the default 36-character pool picks index 18.
            val char = selectFrom[(nextFloat() * selectFrom.length).toInt()]
            result.append(char)
        }
        result.toString()
    }
}
