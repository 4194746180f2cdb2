/*
 * Retrofit GET whose full target URL is supplied per call via @Url.
 */
package com.selvemex.sdk.internal;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface NotificationApi {

  @GET
  Call<oc.v_2> getNotifications(@Url String url);

}
