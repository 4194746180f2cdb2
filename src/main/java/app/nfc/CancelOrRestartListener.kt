/*
 * Dialog button handler in which the constructor's action decides the outcome and which is
 * ignored. Action 0 records a cancel event and ends with USER_CANCELLED. Any other value clears
 * the remove-document flag, stops the reader, records a VIZ start, resets the read data and goes
 * back to the VIZ fragment.
 */
package app.nfc

import android.content.DialogInterface
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.ReflectionUtils

class CancelOrRestartListener(
    private val action: Int,
    private val fragment: NfcReadFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {

        when (action) {
            0 -> {
                fragment.trackFragmentCancelledEvent()
                fragment.cancelWithFailure(FailureReason.USER_CANCELLED)
            }
            else -> {
                ReadIDData.shouldPreventRemoveDocumentDialog = false

                fragment.stopReader()

                fragment.trackEvent(VIZProcessStarted())

                ReadIDData.resetData(false, false)

                fragment.backTo(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ))
            }
        }
    }
}
