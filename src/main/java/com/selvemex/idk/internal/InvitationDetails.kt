package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.sdk.Product

/**
 * Wrapper for organization invitation details.
 */
internal data class InvitationDetails(
     val originProduct: Product,
     val title: String,
     val companyAdminName: String,
     val companyName: String,
     val bitmap: Bitmap?
)
