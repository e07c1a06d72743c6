package app.ui

import app.database.SortOrder
import eu.belvilix.zpevnik.R

/** Action bar layout used above lyrics: by-author layout for author orderings, by-name layout otherwise. */
fun actionBarLayoutFor(sortOrder: SortOrder): Int = when (sortOrder) {
    SortOrder.AUTHOR, SortOrder.RANDOM_AUTHOR -> R.layout.text_actionbar_by_author
    else -> R.layout.text_actionbar_by_name
}
