/*
 * Lists the reasons a document session can fail, each with a readable name.
 */
package com.pelmelin.core.results;

import androidx.annotation.Keep;

@Keep
public enum ErrorCode {
    CANCELED,
    UNKNOWN_ERROR,
    CONNECTION_ERROR,
    SERVER_ERROR,
    AUTHORIZATION_ERROR,
    SESSION_EXPIRED,
    NFC_ACCESS_CONTROL_ERROR,
    DOCUMENT_EXPIRED,
    PASSIVE_AUTHENTICATION_ERROR,
    CLONE_DETECTION_ERROR,
    BACKGROUND_TIMEOUT,
    NFC_ERROR,
    NOT_SUPPORTED_DOCUMENT,
    NO_CHIP,
    UNKNOWN_DOCUMENT,
    CAMERA_PERMISSION_DENIED;


    /**
     * The readable names apply wherever the value is turned into a string, so NFC_ERROR prints as
     * "NFC error" while name() still gives "NFC_ERROR".
     */
    @Override
    public String toString() {
        return switch (this) {
            case CANCELED -> "Canceled";
            case UNKNOWN_ERROR -> "Unknown error";
            case CONNECTION_ERROR -> "Connection error";
            case SERVER_ERROR -> "Server error";
            case AUTHORIZATION_ERROR -> "Authorization error";
            case SESSION_EXPIRED -> "Session expired";
            case NFC_ACCESS_CONTROL_ERROR -> "NFC access control error";
            case DOCUMENT_EXPIRED -> "Document expired";
            case PASSIVE_AUTHENTICATION_ERROR -> "Passive authentication error";
            case CLONE_DETECTION_ERROR -> "Clone detection error";
            case BACKGROUND_TIMEOUT -> "Background timeout";
            case NFC_ERROR -> "NFC error";
            case NOT_SUPPORTED_DOCUMENT -> "Not supported document";
            case NO_CHIP -> "No chip";
            case UNKNOWN_DOCUMENT -> "Unknown document";
            case CAMERA_PERMISSION_DENIED -> "Camera permission denied";
            // Each constant has its own case, so none of the listed values reach this fallback.
            default -> "Undefined";
        };
    }
}
