/*
 * Declares a stateless singleton with no members, so its one instance carries identity only.
 */
package runtime

object Marker
