package com.selvemex.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents the payload that identifies an attribute exchange.
 *
 * @property exchangeId identifier of the attribute exchange.
 */
@Parcelize
data class AttributeExchangePayload internal constructor(
    internal val exchangeId: String
) : Parcelable
