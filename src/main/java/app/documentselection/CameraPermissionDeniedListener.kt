/*
 * Dialog button handler that, on any button, records the scan fragment as cancelled and then ends
 * it with a camera-permission-denied failure.
 */
package app.documentselection

import android.content.DialogInterface
import com.pelmelin.core.results.FailureReason

internal class CameraPermissionDeniedListener(
    private val fragment: VizScanFragment,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.trackFragmentCancelledEvent()
        fragment.cancelWithFailure(FailureReason.CAMERA_PERMISSION_DENIED)
    }
}
