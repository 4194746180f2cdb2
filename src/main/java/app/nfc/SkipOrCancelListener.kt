/*
 * Dialog handler whose action is a string resource id: the skip-reading id skips NFC reading, and
 * any other value cancels with USER_CANCELLED.
 */
package app.nfc

import android.content.DialogInterface
import com.selvemex.R
import com.pelmelin.core.results.FailureReason

class SkipOrCancelListener(private val action: Int, private val fragment: NfcReadFragment)  : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {

        when (action) {
            R.string.readid_skip_reading -> fragment.skipNfcReading()
            else -> fragment.cancelWithFailure(FailureReason.USER_CANCELLED)
        }
    }
}
