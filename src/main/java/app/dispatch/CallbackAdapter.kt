/*
 * One adapter object implements several callback interfaces and forwards each callback to the
 * single target it was built with, casting target to whatever that callback needs. The callback
 * that fires decides how target is read, so an instance only works for the callback that matches
 * its target's type. Any other callback fails at the cast with a ClassCastException. No state is
 * kept besides target.
 */
package app.dispatch

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import c4.g_2
import c4.h_2
import com.selvemex.idk.internal.ByteCallbacks
import com.selvemex.idk.internal.LivenessCheckSession
import com.selvemex.idk.internal.NotificationPermissionHelper
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.nfc.utils.NFCInfoProvider
import app.common.ErrorCallback
import app.common.SuccessCallback
import frames.FrameGate
import frames.FrameGateCallback

class CallbackAdapter(@JvmField val target: Any) :
    ActivityResultCallback<Any?>,
    ByteCallbacks.BytesCallback,
    FrameGateCallback,
    g_2,
    ChipUtils.DeviceNFCLocationResultCallback,
    ErrorCallback {

    /**
     * The frameGate argument is never read; target is invoked as a function with no arguments.
     */
    override fun onFrameGate(frameGate: FrameGate) {
        @Suppress("UNCHECKED_CAST")
        (target as () -> Unit)()
    }

    override fun onBytes(bytes: ByteArray) {
        LivenessCheckSession.handleFrame(target as LivenessCheckSession, bytes)
    }

    override fun onActivityResult(value: Any?) {
        NotificationPermissionHelper.onSettingsResult(
            target as NotificationPermissionHelper,
            value as ActivityResult,
        )
    }

    /**
     * The Throwable is dropped and the target is told onSuccess(null), so from its side an error
     * looks the same as a success with a null result.
     */
    override fun onError(e: Throwable) {
        @Suppress("UNCHECKED_CAST")
        (target as SuccessCallback<Any?>).onSuccess(null)
    }

    override fun onResult(location: DeviceNFCLocation) {
        NFCInfoProvider.j(
            target as NFCInfoProvider.DeviceNFCLocationResultCallback,
            location,
        )
    }

    /**
     * value must be a non-null String; null or any other type fails the cast with an exception
     * before the provider is reached.
     */
    override fun then(value: Any?): h_2 {
        return DebugAppCheckProvider.a(target as DebugAppCheckProvider, value as String)
    }
}
