/*
 * Reacts to NFC adapter state broadcasts for NfcReadFragment. Once NFC is enabled, it hides the
 * fragment's dialog, rebuilds its views and starts the reader on the UI thread.
 */
package app.nfc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter

class NfcStateReceiver(private val fragment: NfcReadFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)

        if (fragment.checkNfcEnabled(context)) {
            fragment.hideDialog()
            fragment.view?.let { fragment.initViews(it, 0, 0) }
            fragment.runOnUiThread {
                fragment.startReader()
            }
        } else if (state != NfcAdapter.STATE_ON) {
            fragment.showNfcNotEnabledError()
        }
    }
}
