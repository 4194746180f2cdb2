/*
 * Immutable PurchaseActionResolution that pairs a MobilePhone with a String value.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.MobilePhone
import com.selvemex.sdk.PurchaseActionResolution

class ResolvedPurchaseAction(
        val phone: MobilePhone,
        val value: String
) : PurchaseActionResolution
