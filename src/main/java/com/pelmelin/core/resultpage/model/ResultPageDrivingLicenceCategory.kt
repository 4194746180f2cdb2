/*
 * Holds one driving licence category row: an image resource, a name, and its issue and expiry
 * dates.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageDrivingLicenceCategory(
    val uiResources: UIResources,
    val imageResId: Int,
    val name: String,
    val dateOfIssuance: String,
    val dateOfExpiry: String
): ResultPageItem()
