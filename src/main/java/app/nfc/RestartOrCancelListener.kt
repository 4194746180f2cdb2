/*
 * Dialog handler in which action 0 restarts: it clears the remove-document flag, stops the reader,
 * resets the read data and returns to the VIZ fragment. Any other action stops the reader and
 * cancels with USER_CANCELLED. No events are tracked on either path, and the meaning of 0 is the
 * reverse of CancelOrRestartListener.
 */
package app.nfc

import android.content.DialogInterface
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.ReflectionUtils

class RestartOrCancelListener(
    private val action: Int,
    private val fragment: NfcReadFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {

        when (action) {
            0 -> {
                ReadIDData.shouldPreventRemoveDocumentDialog = false

                fragment.stopReader()

                ReadIDData.resetData(false, false)

                fragment.backTo(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ))
            }
            else -> {
                // The running read is stopped on both paths, including before cancelling.
                fragment.stopReader()

                fragment.cancelWithFailure(FailureReason.USER_CANCELLED)
            }
        }
    }
}
