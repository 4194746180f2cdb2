/*
 * Contract to attach a RestrictedOperation listener and to start, stop and release.
 */
package com.selvemex.idk.internal;

public interface ScanController {
    void setListener(RestrictedOperation listener);

    void start();

    void stop();

    void release();
}
