@file:JvmName("ListSongComparatorKt")

package eu.belvilix.zpevnik.util

// Wraps a Java comparator in a Kotlin Comparator
fun <T> java.util.Comparator<T>.toKotlin(): Comparator<in T> =
        Comparator { a, b -> this.compare(a, b) }
