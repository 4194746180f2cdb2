/*
 * Reads the app's label from its ApplicationInfo. A labelRes of 0 means no resource id, so the
 * plain nonLocalizedLabel text is used instead.
 */
package com.selvemex.sdk.utils

import android.content.Context

class AndroidEnvironmentImpl : AndroidEnvironment {

    override fun getAppName(context: Context): String {
        return context.applicationInfo.run {
            if (labelRes == 0) nonLocalizedLabel.toString() else context.getString(labelRes)
        }
    }

}
