/*
 * Wraps an arbitrary source name and can only be constructed inside this module.
 */
package eu.belvilix.zpevnik.bo

import java.io.Serializable

@JvmInline
value class UnknownSourceType internal constructor(override val stringName: String) : SourceType,
    Serializable
