/*
 * Hands the DeviceNFCLocation from ChipUtils back to a suspended coroutine by resuming its
 * continuation; if onResult never runs, the caller stays suspended.
 */
package com.pelmelin.core.repositories

import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DeviceLocationCallback(
    private val cont: Continuation<DeviceNFCLocation>,
) : ChipUtils.DeviceNFCLocationResultCallback {
    override fun onResult(deviceNFCLocation: DeviceNFCLocation) {
        cont.resume(deviceNFCLocation)
    }
}
