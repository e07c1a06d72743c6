@file:JvmName("TimeStampedKt")

package eu.belvilix.zpevnik.bo

import time2.c_2

/**
 * Returns a Double, matching the createdAt and updatedAt type of TimeStamped.
 */
fun dateTimeNow(): Double = c_2.g.h()
