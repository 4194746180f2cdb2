/*
 * Restricted operations, each mapped by toError to the SDK error reported for it.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.utils.SelvemexIDKError;

import kotlin.NoWhenBranchMatchedException;

public enum RestrictedOperation {
    SERVICE_REGISTRATION_NOT_SUPPORTED,
    ACCOUNT_ADDITION_NOT_ALLOWED,
    EVIDENCE_UPLOAD_NOT_ALLOWED,
    USER_FORGOT_PIN;

    public final SelvemexIDKError toError() {
        // The mapping keys on ordinal, so reordering or inserting constants changes which error
        // each one yields; a constant added past index 3 reaches the throw.
        int ordinal = ordinal();
        if (ordinal == 0) {
            return SelvemexIDKError.ServiceRegistrationNotSupported.INSTANCE;
        }
        if (ordinal == 1) {
            return new SelvemexIDKError.OperationNotAllowed("Adding accounts is not allowed");
        }
        if (ordinal == 2) {
            return new SelvemexIDKError.OperationNotAllowed("Evidence upload is not allowed");
        }
        if (ordinal == 3) {
            return SelvemexIDKError.UserForgotPin.INSTANCE;
        }
        throw new NoWhenBranchMatchedException();
    }
}
