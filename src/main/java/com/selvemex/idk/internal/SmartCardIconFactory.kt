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

/**
 * The dialog icons of the smart card, terms, error and purchase screens, in the call forms those
 * screens use; each gives a font icon of the icon font unless a font type is named.
 */
internal object SmartCardIconFactory {

    /**
     * The form with the defaults mask: an absent font type means the icon font.
     */
    fun createSmartCardIcon(
        type: String?,
        state: String,
        stateIcon: String,
        fontType: FontType?,
        @Suppress("UNUSED_PARAMETER") mask: Int,
        @Suppress("UNUSED_PARAMETER") marker: Any?,
    ): FontIcon = createFontIcon(type, state, stateIcon, fontType ?: FontType.DIGIDENTICONS)

    fun create(
        type: String?,
        state: String,
        stateIcon: String,
        fontType: FontType?,
        mask: Int,
        marker: Any?,
    ): FontIcon = createSmartCardIcon(type, state, stateIcon, fontType, mask, marker)

    fun create(@Suppress("UNUSED_PARAMETER") contentDescription: String, icon: String): FontIcon = FontIcon(icon)

    fun create(icon: String): FontIcon = FontIcon(icon)

    fun createIcon(@Suppress("UNUSED_PARAMETER") iconDescription: String, iconKey: String, @Suppress("UNUSED_PARAMETER") tint: Int?): FontIcon =
        FontIcon(iconKey)

    fun createIcon(@Suppress("UNUSED_PARAMETER") title: String, iconKey: String, @Suppress("UNUSED_PARAMETER") colorHexCode: String?): FontIcon =
        FontIcon(iconKey)
}
