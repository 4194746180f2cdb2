/*
 * Enumerates four connection error kinds, the last being UNKNOWN.
 */
package com.selvemex.idk.internal;

public enum ConnectionError {
    NO_INTERNET_CONNECTION,
    SERVICE_UNAVAILABLE,
    REMOTE_SERVICE_ERROR,
    UNKNOWN
}
