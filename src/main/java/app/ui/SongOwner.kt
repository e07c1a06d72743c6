package app.ui

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.fixOwner

/** Returns the song with an owner, falling back to the current user when the song has none. */
fun Song.withOwner(): Song = if (ownerId > 0) this else this.fixOwner(ZpevnikApplication.settings.ownerId)
