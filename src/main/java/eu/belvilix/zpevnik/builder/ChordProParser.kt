/*
 * Fills a SongBuilder from plain song text. Each line is matched against chordProKeyValue, and a
 * known directive runs its action and may drop the line. Then the first lines set the name and
 * author when no name is set yet, and the remaining lines are joined into the text with chorus
 * tags rewritten. Directive actions change builder state during mapping, which is why naming
 * checks name only after that step.
 */
package eu.belvilix.zpevnik.builder

import eu.belvilix.zpevnik.util.TextUtil

fun makeFromUrl(url: String, content: String) =
        SongBuilder(TextUtil.createId(TextUtil.basename(url))).parsePlainContent(content)

fun SongBuilder.mapLine(line: String): String? {
    // The key and value come from capture groups 1 and 2, and a key with no entry in
    // chordProDirectives leaves the line unchanged.
    return if (chordProKeyValue.containsMatchIn(line)) {
        val key = chordProKeyValue.replace(line, "$1").trim()
        val value = chordProKeyValue.replace(line, "$2").trim()

        chordProDirectives[key]?.let {
            it.action(this, value)
            // This return exits mapLine itself, not just the let block, so mapNotNull drops the
            // line.
            if (it.shouldRemove(this, value)) return null
        }
        line
    } else {
        line
    }
}

/**
 * Chorus start tags become "R:" and end tags disappear, so "{soc}\nla\n{eoc}" gives "R:\nla" after
 * the trim.
 */
fun mergeLines(lines: List<String>): String {
    return lines.joinToString("\n")
            .replace("{start_of_chorus}", "R:")
            .replace("{end_of_chorus}", "")
            .replace("{soc}", "R:")
            .replace("{eoc}", "")
            .trim()
}

fun SongBuilder.parsePlainContent(content: String): SongBuilder {
    if (content.isBlank()) {
        throw IllegalArgumentException("Content is empty: $content")
    }
    val lines: List<String> = content
            .trim()
            .lines()
            .mapNotNull(this::mapLine)
    if (name == null && lines.size == 1) {
        useLineForNaming(lines.single())
        text = content.trim()
    } else if (lines.size > 1) {
        val firstLine = lines[0].trim()
        val secondLine = lines[1].trim()
        // A title line followed by a blank line is used for naming, and both lines are left out of
        // the text.
        if (name == null && firstLine.isNotEmpty() && secondLine.isBlank()) {
            useLineForNaming(firstLine)
            text = mergeLines(lines.drop(2))
        } else if (name == null) {
            name = firstLine
            text = mergeLines(lines.drop(1))
        } else {
            text = mergeLines(lines)
        }
    } else {
        text = mergeLines(lines)
    }
    // The id is derived from the name only when no id was set earlier.
    if (id == null && name != null) {
        id = TextUtil.createId(name!!)
    }
    return this
}

fun SongBuilder.textWithoutParsedChordProMeta(content: String) = content
        .trim()
        .lines()
        .mapNotNull(this::mapLine)
        .toList().joinToString("\n")

fun SongBuilder.useLineForNaming(line: String) {
    // The line is split on every hyphen, so "A - B" gives author "A" and name "B", while "A-B-C"
    // keeps the whole line as the name.
    val authorAndSongName = line.split(Regex("-"))
    if (authorAndSongName.size == 2) {
        authorName = authorAndSongName[0].trim()
        name = authorAndSongName[1].trim()
    } else {
        name = line.trim()
    }
}
