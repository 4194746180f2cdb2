package app.documentselection

import android.content.DialogInterface
import app.nfc.NfcReadFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.ReflectionUtils

// which 0 cancels the scan; any other value restarts the VIZ process from document selection
internal class DialogClickListener(
    private val fragment: ScreenFragment,
    private val which: Int
) : DialogInterface.OnClickListener {

    /**
     * The constructor's which picks the action. The dialog's button argument is ignored.
     */
    override fun onClick(dialog: DialogInterface, button: Int) {
        when (which) {
            // The cast below throws ClassCastException if fragment is another type.
            0 -> {
                fragment.cancelWithFailure(FailureReason.USER_CANCELLED)
            }

            else -> {
                (fragment as NfcReadFragment).apply {
                    // Set before backTo, so the restart flag is in place when navigation starts.
                    restarting = true
                    trackEvent(VIZProcessStarted())
                    ReadIDData.shouldPreventRemoveDocumentDialog = false
                    ReadIDData.resetData(false, true)
                    backTo(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION))
                }
            }
        }
    }
}
