package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Separator placed between the parts of a date.
 */
@Keep
enum class DateSeparator {
    HYPHENS,
    STROKES,
    DOTS,
    SPACES;

    /**
     * toString returns the separator character itself, not the constant name.
     */
    override fun toString(): String = when (this) {
        HYPHENS -> "-"
        STROKES -> "/"
        DOTS -> "."
        SPACES -> " "
    }
}
