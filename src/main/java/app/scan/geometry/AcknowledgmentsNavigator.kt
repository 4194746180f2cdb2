/*
 * Lets one object act as several callback types by keeping two untyped values and casting them,
 * inside each override, to the types that callback hands on to its handler. Nothing records which
 * role an instance was built for, so a call whose casts do not match the stored values throws
 * ClassCastException.
 */
package app.scan.geometry

import app.clientserver.SessionManager
import app.common.ErrorCallback
import app.common.SuccessCallback
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.utils.ChipUtils
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.nfclocation.NFCLocationManager
import scripts.ScriptSet
import sync.CheckEntry
import tasks.Callback
import tasks.Task
import java.util.Date

/**
 * Holds two captured values and forwards each callback to the handler they belong to.
 */
class AcknowledgmentsNavigator(
    val target: Any,
    val argument: Any,
) : CheckEntry.Supplier,
    Callback,
    ErrorCallback,
    NFCLocationManager.a,
    SuccessCallback
{
    override fun create(): Any? {
        val receiver = target as Result
        return receiver.store.load(argument as ScriptSet)
    }

    override fun onError(exception: Throwable) {
        val manager = target as SessionManager
        val errorHandler = argument as ErrorCallback
        exception.message
        manager.postError(errorHandler, exception)
    }

    override fun onResult(result: Any?) {
        // A null result is passed on as null, but a non-null result of any other type throws
        // ClassCastException.
        ChipUtils.a(target as ChipUtils.ResultCallback, argument as DocumentInfo, result as NFCChipSupport?)
    }

    override fun onSuccess(fetchedDocChipSupport: Any?) {
        val manager = target as NFCLocationManager
        val callback = argument as NFCLocationManager.a
        NFCLocationManager.c(manager, callback, fetchedDocChipSupport as NFCChipSupport?)
    }

    override fun then(task: Task): Any? {
        return ConfigFetchHandler.c(target as ConfigFetchHandler, argument as Date, task)
    }
}
