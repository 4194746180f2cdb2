/*
 * Handles a dialog button press by acting on the fragment that showed the dialog. The action code
 * fixed at construction picks what happens, and the clicked button passed in `which` is ignored.
 */
package app.nfc

import android.Manifest
import android.content.DialogInterface
import app.documentselection.VizScanFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason

class DialogClickListener(val fragment: ScreenFragment, val action: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // 0: confirm cancel, 1: fall back to PIN input, otherwise: request the camera permission
        when (action) {
            // Actions 0 and 1 cast the fragment to NfcReadFragment, and any other value casts it
            // to VizScanFragment, so a fragment of the wrong type throws ClassCastException.
            0 -> (fragment as NfcReadFragment).run {
                confirmedCancel = true
                cancelWithFailure(FailureReason.USER_CANCELLED)
            }

            1 -> (fragment as NfcReadFragment).run {
                fallbackToPinInput = true
                view?.let { initViews(it, 0, 0) }
                refreshContent()
            }

            else -> (fragment as VizScanFragment).run {
                cameraPermissionRequested = true
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }
}
