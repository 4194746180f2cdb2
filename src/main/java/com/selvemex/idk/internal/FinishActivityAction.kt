/*
 * Finishes the held DDYAppSchemeActivity each time the function is invoked.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.qrflow.ddyappscheme.DDYAppSchemeActivity

internal class FinishActivityAction(private val activity: DDYAppSchemeActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
