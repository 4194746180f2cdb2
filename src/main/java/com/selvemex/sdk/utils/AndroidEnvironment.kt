/*
 * Defines how the SDK obtains the host app's display name from a Context.
 */
package com.selvemex.sdk.utils

import android.content.Context

interface AndroidEnvironment {

    fun getAppName(context: Context): String
}
