package com.pelmelin.core.results;

import androidx.annotation.Keep;

/**
 * Why a flow ended without its result; handed back to the caller through ReadIDUI.getFailure().
 */
@Keep
public enum FailureReason {
    USER_CANCELLED,
    CAMERA_PERMISSION_DENIED,
    SESSION_EXPIRED,
    WRONG_DOCUMENT_TYPE,
    UNSUPPORTED_DOCUMENT,
    NO_CHIP,
    NFC_ACCESS_CONTROL_ERROR,
    NFC_ERROR
}
