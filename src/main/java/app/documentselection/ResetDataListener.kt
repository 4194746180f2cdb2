/*
 * Dialog button handler that clears the scan fragment's captured VIZ data, then refreshes its
 * torch controls to match.
 */
package app.documentselection

import android.content.DialogInterface
import readid.capture.resetVizData

internal class ResetDataListener(private val fragment: VizScanFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.repository.resetVizData()
        fragment.viewModel.updateTorchControls()
    }
}
