package com.selvemex.idk.internal

/**
 * A running workflow step: [fetch] suspends until the step has its solution, and [accept] takes
 * the events that the step's screens send meanwhile.
 */
internal interface SuspendSource2<out T, in E> {
    suspend fun fetch(): T

    fun accept(event: E)
}
