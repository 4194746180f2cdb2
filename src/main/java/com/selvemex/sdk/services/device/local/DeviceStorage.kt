/*
 * Declares device storage keyed by user id, with suspend lookups and callback variants whose
 * completions receive the device, the map or a Boolean write result.
 */
package com.selvemex.sdk.services.device.local

import com.selvemex.sdk.services.device.Device

interface DeviceStorage {

    suspend fun getAllDevices(): Map<String, Device>

    suspend fun getDevice(userId: String): Device?

    fun getAllDevices(completion: (Map<String, Device>) -> Unit)

    fun getCurrentDevice(completion: (Device?) -> Unit)

    fun getDevice(userId: String, completion: (Device?) -> Unit)

    /**
     * Takes no user id, so the implementation decides which user owns the device.
     */
    fun setCurrentDevice(device: Device, completion: (Boolean) -> Unit)

    fun setDevice(userId: String, device: Device, completion: (Boolean) -> Unit)

    fun updateDevice(device: Device, completion: (Boolean) -> Unit)

}
