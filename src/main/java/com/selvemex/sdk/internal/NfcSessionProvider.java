/*
 * Produces an NFC session id string from an Android Context.
 */
package com.selvemex.sdk.internal;

import android.content.Context;

public interface NfcSessionProvider {

  String createSessionId(Context context);

}
