package com.selvemex.idk.internal

import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.icon.FontIcon.FontType
import kotlin.jvm.internal.Intrinsics

/**
 * The result uses only stateIcon and fontType. type is only checked for null.
 */
internal fun createFontIcon(
    type: String?,
    state: String,
    stateIcon: String,
    fontType: FontType? = null,
) : FontIcon {
    // Fails with a NullPointerException described by `state` when `type` is null
    Intrinsics.checkNotNullExpressionValue(type, state)
    return FontIcon(stateIcon, fontType)
}
