/*
 * Declares Retrofit calls that register a device with a POST to anonymous/devices and update one
 * with a PATCH to anonymous/devices/{id}, each sending and returning a DeviceRemoteResource.
 */
package com.selvemex.sdk.services.device.remote

import com.selvemex.sdk.network.resources.DeviceRemoteResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface AnonymousDeviceClient {
    @POST("anonymous/devices")
    fun registerDevice(@Body device: DeviceRemoteResource): Call<DeviceRemoteResource>

    @PATCH("anonymous/devices/{id}")
    fun updateDevice(
        @Path("id") id: String,
        @Body device: DeviceRemoteResource
    ): Call<DeviceRemoteResource>
}
