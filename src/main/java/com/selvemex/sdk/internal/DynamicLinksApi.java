/*
 * Handles dynamic links: payloads are read synchronously from a URL, while link creation reports
 * asynchronously through callbacks.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;
import com.selvemex.sdk.network.resources.DynamicLinksResource;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface DynamicLinksApi {

  LinkPayloads fetchPayloads(String deepLinkUrl);

  /**
   * On success the callback receives a UUID together with the DynamicLinksResource.
   */
  void createLink(String requestId,
                  Function2<? super UUID, ? super DynamicLinksResource, Unit> onSuccess,
                  Function1<? super SelvemexSDKError, Unit> onError);

}
