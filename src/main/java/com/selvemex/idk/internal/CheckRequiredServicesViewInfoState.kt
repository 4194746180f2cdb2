/*
 * Immutable view data: an optional requester logo, the logo background visibility, and two
 * description lines, the first of them nullable.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap

internal data class CheckRequiredServicesViewInfoState(
    val requesterLogo: Bitmap?,
    val isRequesterLogoBackgroundVisible: Boolean,
    val descriptionLine1: CharSequence?,
    val descriptionLine2: String,
)
