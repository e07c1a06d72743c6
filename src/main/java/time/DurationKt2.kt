package time

// The raw value keeps the unit in its lowest bit: 1 for milliseconds, 0 for nanoseconds.
private fun encodeFlaggedRaw(value: Long, unionTagBits: Int): Duration =
    Duration((value shl 1) + unionTagBits)

/**
 * Tag bit 1 marks milliseconds, so 3 ms becomes raw 7.
 */
private fun encodeOddRaw(valueInRangeMillis: Long): Duration =
    Duration((valueInRangeMillis shl 1) + 1)

/**
 * Tag bit 0 marks nanoseconds, so 5 ns becomes raw 10.
 */
private fun encodeEvenRaw(valueInRangeNanos: Long): Duration =
    Duration(valueInRangeNanos shl 1)

/**
 * Plain multiplication with no clamping, so 1500 ms gives 1500000000.
 */
private fun millisToNanos(millis: Long): Long = millis * 1000000

// Values that fit the nanosecond range are stored in nanoseconds, others in milliseconds clamped to the representable range.
public fun Long.toDuration(unit: DurationUnit): Duration {
	// The nanosecond limit is expressed in the caller's unit, so the range test works without
	// converting this first.
	val maxNanos = DurationUnitConverter.convertBetweenUnitsClamped(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
	// Inside the range the value goes to nanoseconds, and shl 1 then still fits a Long.
	return if (this in (-maxNanos)..maxNanos) encodeEvenRaw(DurationUnitConverter.convertBetweenUnitsClamped(this, unit, DurationUnit.NANOSECONDS))
	else encodeOddRaw(DurationUnitConverter.convertBetweenUnits(this, unit, DurationUnit.MILLISECONDS).coerceIn(-4611686018427387903L, 4611686018427387903L))
}
