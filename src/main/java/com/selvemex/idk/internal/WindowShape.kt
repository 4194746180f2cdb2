package com.selvemex.idk.internal

/**
 * The shape of the see-through window of an overlay view; the ordinal is the value of the
 * idk_windowShape attribute (rectangle = 0, circle = 1).
 */
enum class WindowShape {
    RECTANGLE,
    CIRCLE,
}
