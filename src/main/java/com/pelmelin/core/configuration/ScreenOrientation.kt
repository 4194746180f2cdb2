package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Defines screen orientation mode
 */
@Keep
enum class ScreenOrientation {
    ALLOW_ALL,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    INHERIT
}
