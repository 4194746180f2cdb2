/*
 * Adapts one captured target object to several callback interfaces, so a single instance can be
 * registered as a future resolver, rotation listener, task listener or NFC result callback. Each
 * override casts target to the type that callback needs and forwards its argument to a static
 * helper on that type. A target of the wrong type fails only when the callback fires, with a
 * ClassCastException. Only then() reads kind: 3 selects the app-check path and any other value the
 * remote-config path.
 */
package androidx.camera.camera2.internal.compat.workaround

import androidx.camera.view.CameraController
import androidx.camera.view.RotationProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import tasks.ResultListener
import tasks.SuccessListener
import tasks.Task
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.nfc.utils.NFCInfoProvider
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.NFCLocationManager

class CallbackDispatcher(
    val target: Any,
    val kind: Int,
) : CallbackToFutureAdapter.Resolver<Any?>, RotationProvider.Listener, SuccessListener<Any?>, ResultListener<Any?>,
    NFCLocationManager.a, ChipUtils.ResultCallback {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? =
        WaitForRepeatingRequestStart.a(target as WaitForRepeatingRequestStart, completer)

    override fun onResult(support: NFCChipSupport) {
        NFCInfoProvider.n(target as NFCInfoProvider.ResultCallback, support)
    }

    /**
     * The Any? overload carries the location result; a null argument or one that is not a
     * DeviceNFCLocation makes the cast throw.
     */
    override fun onResult(location: Any?) {
        ChipUtils.b(target as ChipUtils.DeviceNFCLocationResultCallback, location as DeviceNFCLocation)
    }

    override fun onRotationChanged(rotation: Int) {
        CameraController.a(target as CameraController, rotation)
    }

    override fun onSuccess(result: Any?) {
        // Only the function shape is checked at runtime; parameter and return types are unchecked
        // because of erasure.
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(result)
    }

    override fun then(input: Any?): Task<*> = when (kind) {
        3 -> {
            DefaultFirebaseAppCheck.c(target as DefaultFirebaseAppCheck, input as AppCheckToken)
        }
        else -> {
            // Void cannot be instantiated, so this cast passes only for a null input.
            FirebaseRemoteConfig.d(target as FirebaseRemoteConfig, input as Void?)
        }
    }
}
