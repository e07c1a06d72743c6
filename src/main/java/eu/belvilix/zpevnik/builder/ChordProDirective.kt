/*
 * Pairs directive key aliases with SongBuilder callbacks; by default a directive is removed and
 * does nothing.
 */
package eu.belvilix.zpevnik.builder

class ChordProDirective(
        val keys: Array<String>,
        val shouldRemove: SongBuilder.(value: String) -> Boolean = { true },
        val action: SongBuilder.(value: String) -> Unit = {}
)
