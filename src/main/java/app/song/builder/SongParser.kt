/*
 * Turns raw song text into SongBuilder fields. Each line is checked for a known directive, whose
 * action updates the builder and whose line may be dropped. The first remaining lines may then
 * supply artist and title, and the rest becomes the text with chorus markers rewritten. If no id
 * is set, one is slugified from the name.
 */
package app.song.builder

import app.settings.TextHelper

@Suppress("ReturnCount")
fun SongBuilder.processLine(line: String): String? {
  if (directivePattern.containsMatchIn(line)) {
    // For {title: Song} this gives key title and value Song; any text outside the braces stays in
    // both results.
    val directive = directivePattern.replace(line, "$1").trim()
    val value = directivePattern.replace(line, "$2").trim()

    if (directives.containsKey(directive)) {
      val directiveInfo = directives[directive]!!

      // The action runs before shouldRemove, so the removal test sees the updated builder.
      directiveInfo.action(this, value)
      if (directiveInfo.shouldRemove(this, value)) {
        return null
      }
    }
  }

  return line
}

fun joinLines(lines: List<String>): String =
  lines.joinToString("\n")
    .replace("{start_of_chorus}", "R:")
    .replace("{end_of_chorus}", "")
    .replace("{soc}", "R:")
    .replace("{eoc}", "")
    .trim()

infix fun SongBuilder.parseSong(content: String): SongBuilder {
  if (content.isBlank()) {
    throw IllegalArgumentException("Content is empty: $content")
  }
  // Dropped directive lines do not count toward the line-count checks below.
  val lines = content.trim().lines().mapNotNull {
    processLine(it)
  }

  if (name == null && lines.size == 1) {
    // only 1 line
    parseArtistTitle(lines.first())
    // Uses the raw trimmed content, directive lines included, rather than the filtered lines.
    text = content.trim()
  } else if (lines.size > 1) {
    // more lines
    val line1 = lines[0].trim()
    val line2 = lines[1].trim()

    // E.g. "Artist - Title", a blank line, then verses: the header sets author and name, and the
    // text starts at the verses.
    if (name == null && line1.isNotEmpty() && line2.isBlank()) {
      // no name, header line followed by a blank line
      parseArtistTitle(line1)
      text = joinLines(lines.drop(2))
    } else if (name == null) {
      // set as name
      name = line1
      text = joinLines(lines.drop(1))
    } else {
      // already with name
      text = joinLines(lines)
    }
  } else {
    text = joinLines(lines)
  }

  if (id == null && name != null) {
    id = TextHelper.slugify(name!!)
  }

  return this
}

infix fun SongBuilder.filterLines(content: String): String =
  content.trim().lines().mapNotNull {
    processLine(it)
  }.joinToString("\n")

fun SongBuilder.parseArtistTitle(line: String) {
  // Only exactly one hyphen splits, so "A - B - C" or a line with no hyphen is kept whole as the
  // name.
  val split = line.split("-".toRegex())

  if (split.size == 2) {
    // author and name
    authorName = split[0].trim()
    name = split[1].trim()
  } else {
    // only name
    name = line.trim()
  }
}
