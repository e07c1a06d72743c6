/*
 * Pairs the sharing owner with a flag granting write access.
 */
package app.response

import eu.belvilix.zpevnik.bo.Owner

data class Share(
        val by: Owner,
        val write: Boolean
)
