package com.selvemex.sdk.services.device.remote

import com.selvemex.sdk.network.resources.DeviceRemoteResource

import d0.d
import d0.f0.a
import d0.f0.n
import d0.f0.o
import d0.f0.s_2

/**
 * Same calls as DeviceClient, with each path under the anonymous/ prefix.
 */
interface AnonymousDeviceClient {
    @o("anonymous/devices")
    fun registerDevice(@a device: DeviceRemoteResource): d<DeviceRemoteResource>

    @n("anonymous/devices/{id}")
    fun updateDevice(
        @s_2("id") id: String,
        @a device: DeviceRemoteResource
    ): d<DeviceRemoteResource>
}
