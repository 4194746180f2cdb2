package com.selvemex.idk.internal

import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Calculates the number of days between the current date and the date of this [Date] object.
 *
 * @return the number of days between the current date and the date of this Date object.
 */
internal fun Date.daysSince(): Long {
    val now: Date = Date()
    // abs makes past and future dates count alike, so a date 36 hours ahead gives 1.
    val diff: Long = abs(this.time - now.time)
    // convert truncates, so 47 hours 59 minutes returns 1 day, not 2.
    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
}

/**
 * Calculates the number of hours between the current date and the date of this [Date] object.
 *
 * @return the number of hours between the current date and the date of this Date object.
 */
internal fun Date.hoursSince(): Long {
    val now: Date = Date()
    val diff: Long = abs(this.time - now.time)
    return TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS)
}
