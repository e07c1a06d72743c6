/*
 * Maps Owner to and from GsonOwner field by field, passing id, email, first and last name
 * positionally.
 */
@file:JvmName("OwnerKt")

package eu.belvilix.zpevnik.bo.gson

import eu.belvilix.zpevnik.bo.Owner

fun Owner.toGsonOwner() =
        GsonOwner(id,
                email,
                firstName,
                lastName)

fun GsonOwner.toOwner() =
        Owner(id, email, firstName, lastName)
