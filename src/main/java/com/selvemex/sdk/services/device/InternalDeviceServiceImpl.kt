/*
 * Coordinates a local device store with the remote device API, both driven by callbacks. Each
 * mutating path calls one side inside the other's callback, so the steps run strictly in sequence.
 * For newly created devices and token refreshes, success fires only after the remote result is
 * written locally, and a failed write becomes an InternalError. Updates of already known devices
 * and the legacy patch return the remote result without storing it, while saveLegacyDevice writes
 * locally without any remote call.
 */
package com.selvemex.sdk.services.device

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.services.device.local.DeviceStorage
import com.selvemex.sdk.services.device.remote.DeviceRemoteDataSource

internal class InternalDeviceServiceImpl(
    private val deviceStorage: DeviceStorage,
    private val internalDeviceServiceRemote: DeviceRemoteDataSource
) : InternalDeviceService {

    override fun createDevice(
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Whether a current device is stored decides between create and update, and the remote
        // call waits for this read.
        deviceStorage.getCurrentDevice { currentDevice ->
            if (currentDevice == null) {
                // Remote errors pass straight to failure, while success waits for storage to
                // confirm the write.
                internalDeviceServiceRemote.createDevice(deviceName, firebaseToken, { device ->
                    deviceStorage.setCurrentDevice(device) { completed ->
                        if (completed) {
                            success(device)
                        } else {
                            failure(SelvemexSDKError.InternalError("Could not store device"))
                        }
                    }

                }, failure)
            } else {
                // The updated device goes to success unchanged and is not written back to storage.
                internalDeviceServiceRemote.updateDevice(
                    currentDevice,
                    deviceName,
                    firebaseToken,
                    success,
                    failure
                )
            }
        }
    }

    override fun createOrUpdateDeviceAnonymously(
        userId: String,
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Same shape as createDevice, but storage is keyed by userId, so each user has its own
        // device.
        deviceStorage.getDevice(userId) { currentDevice ->
            if (currentDevice == null) {
                internalDeviceServiceRemote.createDeviceAnonymously(
                    userId,
                    deviceName,
                    firebaseToken,
                    { device ->
                        deviceStorage.setDevice(userId, device) { completed ->
                            if (completed) {
                                success(device)
                            } else {
                                failure(SelvemexSDKError.InternalError("Could not store device"))
                            }
                        }

                    },
                    failure
                )
            } else {
                // As above, the remote result is not stored locally again.
                internalDeviceServiceRemote.updateDeviceAnonymously(
                    userId,
                    currentDevice,
                    deviceName,
                    firebaseToken,
                    success,
                    failure
                )
            }
        }
    }

    override fun getCurrentDevice(completion: (Device?) -> Unit) {
        deviceStorage.getCurrentDevice(completion)
    }

    override fun getDeviceForUser(userId: String, completion: (Device?) -> Unit) {
        deviceStorage.getDevice(userId, completion)
    }

    override fun patchLegacyDevice(
        userId: String,
        legacyDevice: LegacyDevice,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Remote only; the patched device is not saved to storage.
        internalDeviceServiceRemote.updateLegacyDeviceAnonymously(
            userId,
            legacyDevice,
            success,
            failure
        )
    }

    override fun saveLegacyDevice(
        userId: String,
        legacyDevice: LegacyDevice,
        tokenUpdateSecret: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Built locally from the legacy id and token plus the supplied secret.
        val device = Device(
            legacyDevice.id,
            legacyDevice.token,
            tokenUpdateSecret
        )

        // Storage confirms with a boolean; false maps to an InternalError naming the device.
        deviceStorage.setDevice(
            userId,
            device
        ) { completed -> if (completed) success() else failure(SelvemexSDKError.InternalError("Could not store device $device")) }
    }

    override fun updateDeviceToken(
        userId: String,
        deviceId: String,
        firebaseToken: String,
        tokenUpdateSecret: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The secret accompanies the new token remotely; the returned device then replaces the
        // stored copy through updateDevice, which is given no userId.
        internalDeviceServiceRemote.updateDeviceToken(
            userId,
            deviceId,
            firebaseToken,
            tokenUpdateSecret,
            { device ->
                deviceStorage.updateDevice(device) { completed ->
                    if (completed) {
                        success(device)
                    } else {
                        failure(SelvemexSDKError.InternalError("Could not update device in database"))
                    }
                }
            },
            failure
        )
    }
}
