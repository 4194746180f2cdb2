/*
 * Shared holder for one account deletion payload and one deactivation payload; both start null,
 * and clear() sets both back to null.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.AccountDeactivationPayload;
import com.selvemex.sdk.AccountDeletionPayload;

public final class AccountPayloadHolder {
    public static final AccountPayloadHolder INSTANCE = new AccountPayloadHolder();

    public AccountDeletionPayload deletionPayload = null;
    public AccountDeactivationPayload deactivationPayload = null;

    public final void clear() {
        deletionPayload = null;
        deactivationPayload = null;
    }

}
