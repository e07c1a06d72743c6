/*
 * Sorts strings in descending lexicographic order, so "9" comes before "10".
 */
package eu.belvilix.zpevnik.util

import java.util.Comparator

enum class StringNumberComparator : Comparator<String> {
    INSTANCE;

    override fun compare(lhs: String, rhs: String): Int {
        return -lhs.compareTo(rhs)
    }
}
