/*
 * An Owned counts as owned when its ownerId is the default owner id or the owner id in the current
 * settings; isOwned is the same check as a property.
 */
package app.settings

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owned
import eu.belvilix.zpevnik.bo.Owner

fun Owned.isOwnedOrDefault(): Boolean {
  if (ownerId == Owner.DEFAULT_OWNER_ID || ownerId == ZpevnikApplication.settings.ownerId) {
    return true
  }
  return false
}

val Owned.isOwned: Boolean
  get() = isOwnedOrDefault()
