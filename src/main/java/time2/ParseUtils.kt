/*
 * Private TokenReader and Int helpers: scanToken takes the run starting at the current character,
 * and orDefault wraps numbers into 1..divisor.
 */
package time2

import util.TokenReader
import util.floorMod

private fun TokenReader.scanToken(): String {
	val start: Int = position()
	val firstTokenChar: Char = current()
	while (hasMore() && tryRead(firstTokenChar)) { }
	val end: Int = position()
	return text().substring(startIndex = start, endIndex = end)
}

// Falls back to the divisor when the remainder is zero
private fun Int.orDefault(default: Int): Int {
	// For example, 13.orDefault(12) is 1, and both 0 and 24 give 12.
	val mod: Int = floorMod(default)
	return if (mod != 0) mod else default
}

private fun Int.modPositive(multiple: Int): Int = floorMod(multiple)
