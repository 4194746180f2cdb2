package com.selvemex.sdk.services.device.remote

import com.selvemex.sdk.network.resources.DeviceRemoteResource

import d0.d
import d0.f0.a
import d0.f0.n
import d0.f0.o
import d0.f0.s_2

/**
 * Both calls send a DeviceRemoteResource and return one wrapped in d. AnonymousDeviceClient uses
 * the same paths under anonymous/.
 */
interface DeviceClient {
    @o("devices")
    fun registerDevice(@a device: DeviceRemoteResource): d<DeviceRemoteResource>

    @n("devices/{id}")
    fun updateDevice(
        @s_2("id") id: String,
        @a device: DeviceRemoteResource
    ): d<DeviceRemoteResource>
}
