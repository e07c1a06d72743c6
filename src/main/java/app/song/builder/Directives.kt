/*
 * Registers the known directives and the pattern that finds them in a line. Each alias becomes its
 * own map key pointing at the shared Directive object.
 */
package app.song.builder

import eu.belvilix.zpevnik.bo.parseDuration

/**
 * Matches a lowercase key and a value that cannot contain a closing brace, e.g. {bpm:120} gives
 * groups bpm and 120.
 */
val directivePattern = "\\{([a-z][a-z_]*):([^}]*)\\}".toRegex()

val directives: Map<String, Directive> = arrayOf(
  Directive(
    arrayOf("t", "title"),
    action = { builder, value -> builder.name = value }
  ),
  Directive(
    arrayOf("st", "subtitle"),
    shouldRemove = { builder, value -> builder.authorName != null },
    action = { builder, value -> if (builder.authorName == null) builder.authorName = value }
  ),
  Directive(
    arrayOf("artist"),
    action = { builder, value -> builder.authorName = value }
  ),
  Directive(
    arrayOf("time", "duration", "length"),
    action = { builder, value -> builder.length = parseDuration(value) }),
  Directive(
    arrayOf("metronome", "tempo", "bpm"),
    action = { builder, value -> builder.parseBpm(value) }
  )
).flatMap { directive ->
  directive.keys.map { it to directive }
}.toMap()
