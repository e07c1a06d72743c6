/*
 * Current Unix time in milliseconds from klock, plus a timestamp alias.
 */
@file:JvmName("TimeStampedKt")

package eu.belvilix.zpevnik.bo

import com.soywiz.klock.DateTime

fun dateTimeNow(): Double = DateTime.nowUnix()

typealias TimeStampUtc = time.Timestamp
