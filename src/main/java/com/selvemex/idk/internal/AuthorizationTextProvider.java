/*
 * Builds display text from an AuthorizationInfo, either styled as Spanned or as a plain String.
 */
package com.selvemex.idk.internal;

import android.text.Spanned;

import com.selvemex.sdk.AuthorizationInfo;

public interface AuthorizationTextProvider {
    Spanned buildSpannedText(AuthorizationInfo authorizationInfo);

    String buildText(AuthorizationInfo authorizationInfo);
}
