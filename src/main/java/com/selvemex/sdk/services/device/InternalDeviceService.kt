/*
 * Callback-based contract for registering devices, refreshing their tokens and reading them back,
 * either per user or as the current device; outcomes arrive through lambdas and errors as
 * SelvemexSDKError.
 */
package com.selvemex.sdk.services.device

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice

internal interface InternalDeviceService {
    /**
     * Registers the current device, as opposed to the userId-scoped variants.
     */
    fun createDevice(
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )


    fun createOrUpdateDeviceAnonymously(
        userId: String,
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )


    fun updateDeviceToken(
        userId: String,
        deviceId: String,
        firebaseToken: String,
        tokenUpdateSecret: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Completion gets null when no device is recorded for that user.
     */
    fun getDeviceForUser(
        userId: String,
        completion: (Device?) -> Unit
    )

    fun getCurrentDevice(completion: (Device?) -> Unit)

    /**
     * Success carries no Device, since the caller already supplies every field.
     */
    fun saveLegacyDevice(
        userId: String,
        legacyDevice: LegacyDevice,
        tokenUpdateSecret: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun patchLegacyDevice(
        userId: String,
        legacyDevice: LegacyDevice,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
