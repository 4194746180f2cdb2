/*
 * Maps a boolean update outcome onto the caller's callbacks. True hands the smart card held here
 * to onSuccess, and false logs an error and reports through onFailure.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class SmartCardUpdateCallback(private val onSuccess: (SmartCard) -> Unit,
                              private val smartCard: SmartCard,
                              private val onFailure: (SelvemexSDKError) -> Unit) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            onSuccess(smartCard)
        } else {
            ErrorLogger.log("Could not update smartcard in database", onFailure)
        }
    }
}
