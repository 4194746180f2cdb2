/*
 * Sets the instruction text from a string resource, where 0 clears it; skipped when binding is
 * null.
 */
package app.nfc

class NfcTextRunnable(private val text: Int, private val fragment: NfcReadFragment) : Runnable {

    override fun run() {
        fragment.binding?.apply {
            nfcFragment.apply {
                if (text == 0) {
                    tvInstruction.text = null
                } else {
                    tvInstruction.setText(text)
                }
            }
        }
    }
}
