/*
 * Retrofit interface that creates a device with POST and updates one with PATCH, both sending and
 * receiving a DeviceRemoteResource.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.network.resources.DeviceRemoteResource;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeviceApi {

  @z8.a
  @POST("devices")
  Call<DeviceRemoteResource> createDevice(@z8.a @Body DeviceRemoteResource device);

  /**
   * The id fills the {id} placeholder in the devices path.
   */
  @z8.a
  @PATCH("devices/{id}")
  Call<DeviceRemoteResource> updateDevice(@Path("id") String id, @z8.a @Body DeviceRemoteResource device);

}
