/*
 * Applies one progress update, captured at construction, to the NFC screen's progress bar, success
 * icon and status text. It is a Runnable so callers can post it to the UI thread, and it does
 * nothing once binding is null.
 */
package app.nfc

import android.graphics.drawable.Animatable
import android.view.View

class NfcProgressRunnable(
    private val fragment: NfcReadFragment,
    private val max: Int,
    private val progress: Int,
    private val showProgress: Boolean,
    private val showSuccess: Boolean,
    private val textRes: Int
) : Runnable {

    override fun run() {
        fragment.binding?.apply {
            nfcFragment.apply {
                pbReadProgress.apply {
                    // A max of 0 means no known total, so the bar spins. For example, max=0 shows
                    // a spinner, while max=100 with progress=40 fills 40%.
                    isIndeterminate = (this@NfcProgressRunnable.max == 0)
                    setProgress(this@NfcProgressRunnable.progress)
                    this.max = this@NfcProgressRunnable.max
                    visibility = if (showProgress) View.VISIBLE else View.INVISIBLE
                }
                ivSuccess.apply {
                    // The hidden icon uses GONE and gives up its space, while the hidden bar uses
                    // INVISIBLE and keeps its space.
                    visibility = if (showSuccess) View.VISIBLE else View.GONE
                    val drawable = ivSuccess.drawable
                    // The drawable's animation starts only when the icon is shown and the drawable
                    // is Animatable.
                    if (showSuccess && (drawable is Animatable)) {
                        drawable.start()
                    }
                }
                // A text resource of 0 means no status text, so the label is hidden.
                if (textRes != 0) {
                    tvReadProgress.apply {
                        // Only set the text when it differs from the current one
                        if (text != fragment.getString(textRes)) {
                            setText(textRes)
                        }
                        visibility= View.VISIBLE
                    }
                }
                else {
                    tvReadProgress.visibility = View.GONE
                }
            }
        }
    }
}
