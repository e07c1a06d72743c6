/*
 * Wraps an owner id as a value class; its default is -1.
 */
package eu.belvilix.zpevnik.bo

@JvmInline
value class OwnerId(val id: Int = DEFAULT_OWNER_ID)
