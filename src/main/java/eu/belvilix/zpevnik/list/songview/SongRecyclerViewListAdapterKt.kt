/*
 * Returns a copy of the list with the elements at the two indices exchanged. The original is left
 * as it was, and an index out of range throws.
 */
@file:JvmName("SongRecyclerViewListAdapterKt")

package eu.belvilix.zpevnik.list.songview

fun <T> List<T>.swap(index1: Int, index2: Int): List<T> {
    return toMutableList().apply {
        set(index1, this@swap[index2])
        set(index2, this@swap[index1])
    }
}
