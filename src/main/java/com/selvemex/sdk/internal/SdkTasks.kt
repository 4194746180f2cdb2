/*
 * Builds an SDKTask whose cancel runs onCancel each time it is called.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SDKTask

internal fun createTask(onCancel: () -> Unit): SDKTask {
    return object : SDKTask {
        override fun cancel() {
            onCancel()
        }
    }
}
