/*
 * Treats an Owned item as owned, and therefore editable, when its ownerId is the default owner id
 * or the current settings owner.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owned
import eu.belvilix.zpevnik.bo.Owner

fun Owned.isOwned(): Boolean
{
    return ownerId == Owner.DEFAULT_OWNER_ID
            || ownerId == ZpevnikApplication.settings.ownerId
}

val Owned.canEdit: Boolean
    get() = isOwned()
