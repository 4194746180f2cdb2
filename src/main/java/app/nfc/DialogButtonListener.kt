package app.nfc

import android.content.DialogInterface
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.results.FailureReason

/**
 * A button of the NFC read screen's dialogs. Action 0 cancels the flow with the failure the screen
 * recorded before it showed the dialog; action 1 reads the chip anyway, without asking the server
 * again whether the document's chip is supported.
 */
class DialogButtonListener(private val fragment: NfcReadFragment, private val action: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                fragment.trackFragmentCancelledEvent()
                fragment.cancelWithFailure(ReadIDData.failure?.failureReason ?: FailureReason.USER_CANCELLED)
            }

            else -> {
                fragment.forceNewSession = true
                fragment.startReader()
            }
        }
    }
}
