package com.selvemex.sdk.services.device.remote

import com.selvemex.sdk.network.resources.DeviceRemoteResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Both calls send a DeviceRemoteResource and return one wrapped in a Call. AnonymousDeviceClient uses
 * the same paths under anonymous/.
 */
interface DeviceClient {
    @POST("devices")
    fun registerDevice(@Body device: DeviceRemoteResource): Call<DeviceRemoteResource>

    @PATCH("devices/{id}")
    fun updateDevice(
        @Path("id") id: String,
        @Body device: DeviceRemoteResource
    ): Call<DeviceRemoteResource>
}
