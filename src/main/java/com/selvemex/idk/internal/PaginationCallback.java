package com.selvemex.idk.internal;

/**
 * Receives the total page count and a call when done.
 */
public interface PaginationCallback {
    void onDone();

    int getTotalPageCount();

    void setTotalPageCount(int i);
}
