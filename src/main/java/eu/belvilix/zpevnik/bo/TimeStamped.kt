/*
 * Contract for objects with a fixed creation time and an updatable modification time.
 */
package eu.belvilix.zpevnik.bo

interface TimeStamped {
    val createdAt: Double
    var updatedAt: Double
}
