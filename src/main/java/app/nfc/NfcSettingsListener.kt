/*
 * Dialog button handler in which which is ignored. Action 0 opens the system NFC settings and
 * falls back to wireless settings when no activity handles the NFC intent; any other action skips
 * NFC reading. When the fragment has no activity, nothing opens.
 */
package app.nfc

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.pelmelin.core.utils.LogUtils

class NfcSettingsListener(private val action: Int, private val fragment: NfcReadFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {

        when (action) {
           0 -> {
               val activity = fragment.activity
               LogUtils.i("nfc_read", "Open NFC settings")
               activity?.let { ctx ->
                   try {
                       ctx.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                   } catch (e: ActivityNotFoundException) {
                       ctx.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                   }
               }
           }
           else -> fragment.skipNfcReading()
        }
    }
}
