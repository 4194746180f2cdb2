/*
 * Works as a callback that publishes the result of a required-services check. Each call sets a new
 * CheckRequiredServicesViewInfoState on the view model's mutableLoadState. The state combines the
 * bitmap and flag with texts that textProvider builds from the stored AuthorizationInfo.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel
import com.selvemex.sdk.AuthorizationInfo

internal class UpdateRequiredServicesState(val model: CheckRequiredServicesViewModel, val info: AuthorizationInfo) : (Bitmap?, Boolean) -> Unit {
    override fun invoke(bitmap: Bitmap?, hasAllRequiredServices: Boolean) {
        model.mutableLoadState.value = CheckRequiredServicesViewInfoState(
                bitmap,
                hasAllRequiredServices,
                model.textProvider.buildSpannedText(info),
                model.textProvider.buildText(info)
        )
    }
}
