/*
 * Reduces an order to a title order: author orders give AUTHOR, song orders give SONG, and the
 * date orders give the caller's default.
 */
package eu.belvilix.zpevnik.service.db

import eu.belvilix.zpevnik.util.TitleOrder

fun Order.toTitleOrder(default: TitleOrder = TitleOrder.SONG): TitleOrder {
    return when (this) {
        Order.SONG, Order.RANDOM_SONG -> TitleOrder.SONG
        Order.AUTHOR, Order.RANDOM_AUTHOR -> TitleOrder.AUTHOR
        else -> default
    }
}
