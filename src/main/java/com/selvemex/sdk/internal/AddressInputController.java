package com.selvemex.sdk.internal;

import com.selvemex.sdk.SDKTask;
import com.selvemex.sdk.network.resources.LoginRemoteResource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AddressInputController {

  void clear();

  String getHouseNumber();

  String getHouseNumberAddition();

  String getStreetName();

  void login(Function1<? super LoginRemoteResource, Unit> resourceSuccess);

  /**
   * Unlike the one-callback overload, this returns an SDKTask and reports failures as a Throwable,
   * not a SelvemexSDKError.
   */
  SDKTask login(Function1<? super LoginRemoteResource, Unit> resourceSuccess, Function1<? super Throwable, Unit> onError);

  void select(String r);

  void update(String houseNumber, String houseNumberAddition);
}
