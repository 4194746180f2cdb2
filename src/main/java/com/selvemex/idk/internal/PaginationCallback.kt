package com.selvemex.idk.internal

/**
 * Receives the total page count and a call when done.
 */
interface PaginationCallback {
    fun onDone()

    var totalPageCount: Int
}
