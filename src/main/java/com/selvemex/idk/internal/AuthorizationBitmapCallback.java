/*
 * Suspending loader of a bitmap for an AuthorizationInfo: the trailing Continuation is the Kotlin
 * suspend form, and the callback receives a Bitmap plus a Boolean.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import com.selvemex.sdk.AuthorizationInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface AuthorizationBitmapCallback {
    Object loadBitmap(AuthorizationInfo authorizationInfo, boolean reload, Function2<? super Bitmap, ? super Boolean, Unit> callback, Continuation<? super Unit> continuation);
}
