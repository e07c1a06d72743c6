/*
 * Marks any object that carries the integer id of its owner.
 */
package eu.belvilix.zpevnik.bo

interface Owned {
    val ownerId: Int
}
