/*
 * Generic lookup of one item by its id, returning a nullable T.
 */
package app.store

interface Repository<Id, T, Filter> {
    fun get(id: Id): T?
}
