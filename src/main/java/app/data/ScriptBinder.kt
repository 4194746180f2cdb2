/*
 * Wraps a single target object and gives it a different meaning for each interface. It can be a
 * processing script whose globals are set before it runs, or a result source whose raw result is
 * wrapped in a TypedResult. It can also be a context provider whose package name is returned, or
 * an atomic reference whose token becomes a completed or failed task. Every method casts target to
 * the type it needs, so the object passed to the constructor decides which methods can be called.
 */
package app.data

import android.content.Context
import android.renderscript.Allocation
import android.renderscript.FieldPacker
import android.renderscript.Script
import app.camera.HomographyFrame
import app.camera.ProcessingScript
import client.GmsStatics
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import factory.ContextSupplier
import inject.ContextProvider
import java.util.concurrent.atomic.AtomicReference
import result.RawResult
import result.TypedResult
import source.ResultSource
import tasks.ResultListener
import tasks.Task
import tasks.TaskResults
import token.Token

class ScriptBinder : ContextSupplier, ResultListener, ResultSource {
    /**
     * This is a public mutable field that configureScript re-reads before every setVar.
     * Reassigning it while that method runs would send the remaining globals to a different
     * object.
     */
    @JvmField
    var target: Any?

    constructor(target: Any?) {
        this.target = target
    }

    constructor(script: ProcessingScript) {
        this.target = script
    }

    // Binds the input, its size and the homography matrix to the script globals, then runs it.
    fun configureScript(input: Allocation, output: Allocation?, frame: HomographyFrame) {
        val script: Script = target as ProcessingScript
        // Each setVar holds the script's monitor, so it does not interleave with other code that
        // synchronizes on the same script.
        synchronized(script) {
            script.setVar(44, input)
        }
        val widthScript: Script = target as ProcessingScript
        val x = input.type.x
        synchronized(widthScript) {
            widthScript.setVar(45, x)
        }
        val heightScript: Script = target as ProcessingScript
        val y = input.type.y
        synchronized(heightScript) {
            heightScript.setVar(46, y)
        }
        val matrixScript: Script = target as ProcessingScript
        val matrix = frame.homography.toMatrix3f()
        synchronized(matrixScript) {
            // 36 bytes is nine 4-byte floats, exactly the 3x3 matrix that addMatrix packs.
            val packer = FieldPacker(36)
            packer.addMatrix(matrix)
            matrixScript.setVar(47, packer)
        }
        (target as ProcessingScript).process(output)
    }

    override fun wrapResult(): Any {
        val raw = (target as ResultSource).wrapResult()
        return TypedResult(raw as RawResult)
    }

    override fun get(): Any {
        val packageName = ((target as ContextProvider).get() as Context).packageName
        // A null package name becomes a NullPointerException, so callers of get never receive
        // null.
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return packageName
    }

    override fun then(result: Any?): Task {
        val reference = target as AtomicReference<*>
        val api = GmsStatics.api
        // A set reference yields a task already completed with its token. An empty reference
        // yields a task failed with an ApiException built from Status.i.
        return if (reference.get() != null) TaskResults.completed(reference.get() as Token) else TaskResults.failed(ApiException(Status.i))
    }

}
