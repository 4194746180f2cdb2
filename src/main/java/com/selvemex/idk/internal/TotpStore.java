/*
 * Declares TOTP lookups in suspend form, each taking a Continuation and returning Object: one
 * lookup by identifier, a list of details and a presence check; reset is a plain synchronous call.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.TOTP;
import com.selvemex.sdk.TOTPDetails;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface TotpStore {
    Object getTotp(String identifier, Continuation<? super TOTP> continuation);

    Object getTotpDetails2(Continuation<? super List<TOTPDetails>> continuation);

    Object hasTotp(Continuation<? super Boolean> continuation);

    void reset();
}
