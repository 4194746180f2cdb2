/*
 * Sets the visibility of text views in NfcReadFragment's binding from a Runnable. True gives
 * VISIBLE and false gives GONE, and a null binding leaves everything unchanged.
 */
package app.nfc

import android.view.View

class ViewVisibilityRunnable(val fragment: NfcReadFragment, val visible: Boolean, val mode: Int) :
    Runnable {
    // mode 0 toggles the error text, any other mode toggles the title and instruction

    override fun run() {
        when(mode) {
            0 -> {
                fragment.binding?.nfcFragment?.tvError?.visibility = if (visible) View.VISIBLE else View.GONE
            }

            else -> {
                fragment.binding?.let {
                    it.nfcFragment.tvTitle.visibility = if (visible) View.VISIBLE else View.GONE
                    fragment.binding!!.nfcFragment.tvInstruction.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
