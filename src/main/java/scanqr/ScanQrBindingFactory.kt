package scanqr

import android.view.LayoutInflater
import databinding.ScanQrBinding

/**
 * Inflates the QR tab's layout without a parent; the fragment returns its root.
 */
class ScanQrBindingFactory(private val inflater: LayoutInflater) : () -> ScanQrBinding {
    override fun invoke(): ScanQrBinding = ScanQrBinding.inflate(inflater)
}
