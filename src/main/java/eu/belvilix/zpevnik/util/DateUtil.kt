/*
 * Converts between java.util.Date and ISO-8601-style strings with SimpleDateFormat, and falls back
 * to XML Schema parsing through DatatypeFactory. Formatting tries the literal-'Z' pattern in the
 * Zulu zone first and the XXX-offset pattern in UTC second. Parsing chains four parsers from
 * strict to lenient. Each parser wraps its failure in RuntimeException, so the caller's catch
 * moves on to the next parser. Every call builds a fresh SimpleDateFormat, so no formatter
 * instance is shared between threads.
 */
package eu.belvilix.zpevnik.util

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.xml.datatype.DatatypeFactory

object DateUtil {

    /**
     * XXX reads offsets like "+01:00" or a bare "Z". The SAFE pattern's Z expects "+0100", and the
     * last pattern only matches a literal Z character.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
    const val DATE_FORMAT_SAFE = "yyyy-MM-dd'T'HH:mm:ssZ"
    const val DATE_FORMAT_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val DURATION_FORMAT = "mm:ss"

    /**
     * Takes milliseconds since the epoch.
     */
    fun dateToString(utcTime: Long): String? {
        return dateToString(Date(utcTime))
    }

    /**
     * A null string yields the current time, but a non-null string that no parser accepts still
     * throws.
     */
    fun stringToDateOrNow(stringTime: String?): Date? {
        return stringToDate(stringTime, Date())
    }

    @JvmOverloads
    fun dateToString(date: Date? = Date()): String? {
        return if (date == null) {
            null
        } else try {
            dateToStringSDF2(date)
        } catch (e: Exception) {
            try {
                dateToStringSDF(date)
            } catch (e1: Exception) {
                null
            }

        }

    }

    fun dateToStringSDF(date: Date?): String {
        val sdf = SimpleDateFormat(DATE_FORMAT)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(date)
    }

    fun dateToStringSDF2(date: Date?): String {
        val sdf = SimpleDateFormat(DATE_FORMAT_Z)
        sdf.timeZone = TimeZone.getTimeZone("Zulu")
        return sdf.format(date)
    }

    /**
     * Tries the known formats one after another; returns [date] when [stringTime] is null.
     */
    @JvmOverloads
    fun stringToDate(stringTime: String?, date: Date? = null): Date? {
        // The passed date is returned only for null input. Any non-null string either parses or
        // throws a RuntimeException wrapping the last parser's failure.
        var date = date
        if (stringTime != null) {
            try {
                date = stringToDateSDF(stringTime)
            } catch (e: Exception) {
                try {
                    date = stringToDateSDF2(stringTime)
                } catch (e1: Exception) {
                    try {
                        date = stringToDateJaxb(stringTime)
                    } catch (e2: Exception) {
                        try {
                            date = stringToDateSafe(stringTime)
                        } catch (e3: Exception) {
                            throw RuntimeException(e3)
                        }

                    }

                }

            }

        }
        return date
    }

    fun stringToDateJaxb(stringTime: String?): Date {
        try {
            // Accepts XML Schema dateTime forms such as fractional seconds, which the
            // SimpleDateFormat patterns reject because they expect the offset right after the
            // seconds.
            val xmlCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(stringTime)
            val cal = xmlCal.toGregorianCalendar()
            return cal.time
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

    fun stringToDateSDF(stringTime: String?): Date {
        val sdf = SimpleDateFormat(DATE_FORMAT)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            return sdf.parse(stringTime)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    fun stringToDateSDF2(stringTime: String?): Date {
        val sdf = SimpleDateFormat(DATE_FORMAT_Z)
        sdf.timeZone = TimeZone.getTimeZone("Zulu")
        try {
            return sdf.parse(stringTime)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    fun stringToDateSafe(dateValueString: String?): Date {
        return stringToDate(dateValueString, DATE_FORMAT_SAFE, "UTC")
    }

    fun stringToDate(dateValueString: String?, format: String?, timeZone: String?): Date {
        val sdf = SimpleDateFormat(format)
        sdf.timeZone = TimeZone.getTimeZone(timeZone)
        try {
            return sdf.parse(dateValueString)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    /**
     * Uses the device's default locale and time zone, so the output is for display rather than
     * storage.
     */
    fun toLocalDateTimeString(date: Date?): String {
        val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault())
        return dateFormat.format(date)
    }
}
