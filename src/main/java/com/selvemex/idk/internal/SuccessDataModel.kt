/*
 * Pairs shared upload data with the string resource id shown as the bottom subtitle.
 */
package com.selvemex.idk.internal

import androidx.annotation.StringRes

internal data class SuccessDataModel(
    val sharedUploadDataModel: SharedUploadDataModel,
    @StringRes val bottomSubtitle: Int,
)
