/*
 * Singleton comparator that sorts strings in descending natural order, "b" before "a".
 */
package app.settings

import java.util.Comparator

enum class ReverseStringOrder : Comparator<String> {
    INSTANCE;

    override fun compare(lhs: String, rhs: String): Int {
        return -lhs.compareTo(rhs)
    }
}
