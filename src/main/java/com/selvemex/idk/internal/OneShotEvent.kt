/*
 * Wraps a value so that consume returns it once and null on every later call, while value stays
 * readable directly. Equality and hash include the consumed flag, so both change after the first
 * consume.
 */
package com.selvemex.idk.internal

class OneShotEvent<T>(
    val value: T
) {
    private var consumed = false

    fun consume(): T? = if (consumed) null else {
        consumed = true
        value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OneShotEvent<*>) return false

        if (value != other.value) return false
        if (consumed != other.consumed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + consumed.hashCode()
        return result
    }
}
