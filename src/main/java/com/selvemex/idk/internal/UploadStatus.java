/*
 * Three upload states, declared in order available, in progress, completed.
 */
package com.selvemex.idk.internal;

public enum UploadStatus {
    AVAILABLE,
    IN_PROGRESS,
    COMPLETED
}
