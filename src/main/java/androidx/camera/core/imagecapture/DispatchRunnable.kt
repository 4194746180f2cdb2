/*
 * Packages a deferred call as a Runnable: kind picks the action, and first and second hold its two
 * arguments, cast to the required types only when run() executes. Kinds 0, 1, 2, 4 and 5 forward
 * both arguments to a static helper on the matching class. Kind 3 gathers input layouts from a
 * list group and passes them to a callback. Every other kind may run a wrapped runnable, depending
 * on an executor flag. A mismatch between kind and arguments surfaces as a ClassCastException on
 * whichever thread runs this, not at construction.
 */
package androidx.camera.core.imagecapture

import android.view.ViewGroup
import androidx.camera.core.ImageCapture
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.SurfaceProcessorWithExecutor
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import tasks.DownloadResult
import com.selvemex.uicomponents.sdk.list.ListGroup
import com.google.firebase.messaging.ImageDownload
import com.pelmelin.core.fragments.ScreenFragment
import app.camera.SerialExecutor
import com.selvemex.uicomponents.sdk.inputs.BaseInputLayout

class DispatchRunnable(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                TakePictureRequest.b(first as TakePictureRequest, second as ImageCapture.OutputFileResults)
            }
            1 -> {
                SurfaceProcessorWithExecutor.a(first as SurfaceProcessorWithExecutor, second as SurfaceRequest)
            }
            2 -> {
                FragmentStrictMode.b(first as String, second as Violation)
            }
            // Only grandchildren of the list group are searched, in child order; isVisible drops
            // both GONE and INVISIBLE views. Example: groups holding [visible A, hidden B] and
            // [visible C] yield [A, C].
            3 -> {
                // Collects the visible input layouts of every child group and hands them to the callback
                @Suppress("UNCHECKED_CAST")
                (first as (List<BaseInputLayout>) -> Unit)(
                    (second as ListGroup).children
                        .filterIsInstance<ViewGroup>()
                        .flatMap { container ->
                            container.children.filterIsInstance<BaseInputLayout>()
                                .filter { it.isVisible }
                        }
                        .toList()
                )
            }
            4 -> {
                ImageDownload.b(first as ImageDownload, second as DownloadResult)
            }
            5 -> {
                ScreenFragment.y(first as FragmentActivity, second as Class<*>)
            }
            else -> {
                // These bare casts smart-cast first and second for the lines below.
                first as SerialExecutor
                second as Runnable
                // The runnable runs inline only while the running flag is false; otherwise this
                // call does nothing with it.
                if (!first.running.get()) {
                    second.run()
                }
            }
        }
    }
}
