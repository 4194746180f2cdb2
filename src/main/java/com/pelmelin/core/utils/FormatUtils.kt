package com.pelmelin.core.utils

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.flows.base.Flow
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object FormatUtils {
    private const val TAG = "FormatUtils"

    /**
     * Attempt to change input date in YYMMDD or YYYYMMDD format to format defined by [flow]. If the date has
     * neither 6 nor 8 characters, it is returned unchanged.
     *
     * @param flow      Current flow that defines date format for output.
     * @param dateString Date to be formatted defined in YYMMDD or YYYYMMDD format.
     *
     * @return Date according to format defined by [flow].
     */
    fun formatDate(flow: Flow, dateString: String?): String {
        if (dateString == null) {
            return ""
        }
        var formattedDate: String = dateString
        val dateFormat = flow.dateFormat.toString()
        val dateSeparator = flow.dateSeparator.toString()
        // Each component takes two letters in the format name, so char offset / 2 gives the output
        // slot; e.g. "DDMMYY" puts Y at 4, so the year goes to slot 2.
        val yearIndex = dateFormat.indexOf('Y') / 2
        val monthIndex = dateFormat.indexOf('M') / 2
        val dayIndex = dateFormat.indexOf('D') / 2
        val result = arrayOfNulls<String>(3)
        when (dateString.length) {
            6 -> {
                result[yearIndex] = dateString.substring(0, 2)
                result[monthIndex] = dateString.substring(2, 4)
                result[dayIndex] = dateString.substring(4, 6)
                // Example: "240131" with "DDMMYY" and separator "." gives "31.01.24".
                formattedDate = result.joinToString(dateSeparator)
            }
            8 -> {
                result[yearIndex] = dateString.substring(0, 4)
                result[monthIndex] = dateString.substring(4, 6)
                result[dayIndex] = dateString.substring(6, 8)
                formattedDate = result.joinToString(dateSeparator)
            }
        }
        return formattedDate
    }

    /**
     * Reads year, month and day from the six-digit input by their letter offsets in the format
     * name, and throws for any other length.
     */
    fun formatDateToYYMMDD(dateFormat: DateFormat, dateString: String): String {
        if (dateString.length != 6) {
            throw IllegalArgumentException("Unsupported date format \"$dateString\"!")
        }
        val name = dateFormat.name
        val yearIndex = name.indexOf('Y')
        val monthIndex = name.indexOf('M')
        val dayIndex = name.indexOf('D')
        // The offsets are used directly, because input and name share one layout; "310124" with
        // "DDMMYY" gives year at 4, so the result is "240131".
        val year = dateString.substring(yearIndex, yearIndex + 2)
        val month = dateString.substring(monthIndex, monthIndex + 2)
        val day = dateString.substring(dayIndex, dayIndex + 2)
        return "$year$month$day"
    }

    /**
     * Returns a [Date] instance that is parsed from a date string.
     *
     * @param date Expects date string in format: DD.MM.YYYY
     *
     * @return Date created from a date string or null, if parsing failed.
     */
    fun formatStringToDate(date: String?): Date? {
        // Any length other than 10, or a parse failure, is logged and returns null.
        if (date != null && date.length == 10) {
            try {
                return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(date)
            } catch (ignored: ParseException) {
            }
        }
        LogUtils.e(TAG, "formatStringToDate: Unsupported date format \"$date\"!")
        return null
    }

    fun String.mask(flow: Flow): String {
        return if (flow.shouldMaskPersonalData()) {
            // One "*" replaces each character, so the masked text keeps its length. "." does not
            // match line terminators, so those stay unmasked.
            Regex(".").replace(this, "*")
        } else {
            this
        }
    }
}
