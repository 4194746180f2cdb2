/*
 * Data class wrapping a single event of any type, compared by value.
 */
package com.selvemex.idk.internal

internal data class ForwardEvent( val event : Any,
)
