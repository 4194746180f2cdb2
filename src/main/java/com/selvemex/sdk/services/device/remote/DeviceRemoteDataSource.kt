package com.selvemex.sdk.services.device.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.services.device.Device

/**
 * Definition of any class to support retrieving remote device data.
 */
interface DeviceRemoteDataSource {
    /**
     * Update the device token for the given device on the server.
     * @param userId The ID of the user that owns the device.
     * @param deviceId The ID of the device.
     * @param firebaseToken The registration token of the device.
     * @param tokenUpdateSecret Secret used to authorize the device token update.
     */
    fun updateDeviceToken(
        userId: String,
        deviceId: String,
        firebaseToken: String,
        tokenUpdateSecret: String,
        success: (device: Device) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Create a device on the server.
     * @param deviceName The name of the device.
     * @param firebaseToken The registration token of the device.
     */
    fun createDevice(
        deviceName: String,
        firebaseToken: String,
        success: (device: Device) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Create a device on the server anonymously by providing the user id.
     * @param userId The ID of the user for which the device should be created.
     * @param deviceName The name of the device.
     * @param firebaseToken The firebase token of the device.
     */
    fun createDeviceAnonymously(
        userId: String,
        deviceName: String,
        firebaseToken: String,
        success: (device: Device) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Update a legacy device on the server anonymously by providing the user id.
     * @param userId The ID of the user for which the device should be updated.
     * @param legacyDevice The legacy device details used to migrate the device.
     */
    fun updateLegacyDeviceAnonymously(
        userId: String,
        legacyDevice: LegacyDevice,
        success: (device: Device) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Update the device on the server.
     * @param deviceToUpdate The device that has been updated.
     * @param deviceName The new name of the device.
     * @param firebaseToken The new firebase token of the device.
     */
    fun updateDevice(
        deviceToUpdate: Device,
        deviceName: String,
        firebaseToken: String,
        success: (device: Device) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Update a device on the server anonymously by providing the user id.
     * @param userId The ID of the user for which the device should be updated.
     * @param deviceToUpdate The device that is asked to update.
     * @param deviceName The new name of the device.
     * @param firebaseToken The new firebase token of the device.
     */
    fun updateDeviceAnonymously(
        userId: String,
        deviceToUpdate: Device,
        deviceName: String,
        firebaseToken: String,
        success: (device: Device) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )
}
