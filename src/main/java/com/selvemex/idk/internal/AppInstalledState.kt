/*
 * Status value carrying an Intent; toString prints a fixed label.
 */
package com.selvemex.idk.internal

import android.content.Intent

data class AppInstalledState(val intent: Intent) : AppStatusBase() {
    override fun toString(): String = "DDYAppInstalled(intent=$intent)"
}
