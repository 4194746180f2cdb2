package app.ui

import com.selvemex.view.MainActivity

/**
 * InitAction will resume the ScanQrFragment.
 * @property activity [MainActivity]
 */
class InitAction(private val activity: MainActivity) : () -> Unit {
    /**
     * Resumes the ScanQrFragment.
     */
    override operator fun invoke() {
        activity.resumeScanQrFragment()
    }
}
