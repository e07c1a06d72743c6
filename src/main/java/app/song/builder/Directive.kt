/*
 * Bundles a directive's alias keys with a callback that updates the builder and a test deciding
 * whether its line is dropped; defaults drop the line and change nothing.
 */
package app.song.builder

class Directive(
  val keys: Array<String>,
  val shouldRemove: (SongBuilder, value: String) -> Boolean = { _, _ -> true },
  val action: (SongBuilder, value: String) -> Unit = { _, _ -> }
)
