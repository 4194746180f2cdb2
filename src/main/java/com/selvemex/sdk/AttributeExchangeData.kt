package com.selvemex.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data required for the share QR screen.
 *
 * @property qrCodeUri used for the qr code.
 * @property attributes shared in the qr code.
 * @property unknownAttributes names of the attributes which are shared but unknown to the SDK.
 */
@Parcelize
data class AttributeExchangeData(
    val qrCodeUri: String,
    val attributes: List<ShareableAttribute.Attribute.Key>,
    val unknownAttributes: List<String>?
) : Parcelable
