/*
 * Implementers refresh through update with an optional query; canQuery defaults to false.
 */
package eu.belvilix.zpevnik.fragment

interface Updateable {
    val canQuery: Boolean
        get() = false

    fun update(query: String? = null)
}
