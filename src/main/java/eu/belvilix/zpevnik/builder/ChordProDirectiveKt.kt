/*
 * Parses ChordPro key:value directives and maps each key alias to the directive that applies its
 * value to a SongBuilder.
 */
package eu.belvilix.zpevnik.builder

import eu.belvilix.zpevnik.bo.Duration

/**
 * Example: {title:Amazing Grace} captures title and Amazing Grace; the key must start with a
 * lowercase letter, and the value cannot contain a closing brace.
 */
val chordProKeyValue = Regex("\\{([a-z][a-z_]*):([^}]*)\\}")

val chordProDirectives = arrayOf(
        ChordProDirective(
                keys = arrayOf("t", "title"),
                action = { name = it }
        ),
        ChordProDirective(
                keys = arrayOf("st", "subtitle"),
                shouldRemove = { authorName != null },
                action = { if (authorName == null) authorName = it }
        ),
        ChordProDirective(
                keys = arrayOf("artist"),
                action = { authorName = it }
        ),
        ChordProDirective(
                keys = arrayOf("time", "duration", "length"),
                action = { length = Duration.fromStringOrNull(it) }
        ),
        ChordProDirective(
                keys = arrayOf("metronome", "tempo", "bpm"),
                action = { bpmFromString(it) }
        )
).map { directive ->
    directive.keys.map { key ->
        key to directive
    }
}.flatten().toMap()
