/*
 * Serializable author record with mutable id, name and source fields.
 */
package eu.belvilix.zpevnik.bo

import java.io.Serializable

data class Author(var id: String,
                  var name: String,
                  var source: SourceType) : Serializable
