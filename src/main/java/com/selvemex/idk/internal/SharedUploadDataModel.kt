/*
 * Immutable value holding two string resource ids for the action bar and main titles, plus a
 * FontIcon and its color resource id.
 */
package com.selvemex.idk.internal

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.selvemex.uicomponents.sdk.icon.FontIcon

data class SharedUploadDataModel internal constructor(
    @StringRes val actionBarTitle: Int,
    @StringRes val mainTitle: Int,
    val icon: FontIcon,
    @ColorRes val iconColor: Int
)
