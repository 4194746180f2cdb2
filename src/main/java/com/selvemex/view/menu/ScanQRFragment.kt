/*
 * Hosts a QR scanner as a child fragment inside this fragment's own layout. The scanner is
 * resolved lazily from a DI scope tied to this fragment, with a title string as its parameter.
 * onCreateView inflates the binding, and onResume fills its container with the scanner and resumes
 * code analysis when resumePending is set.
 */
package com.selvemex.view.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.selvemex.R
import com.selvemex.idk.qrflow.DDYQRScannerFragment
import databinding.ScanQrBinding
import di.scopeByFragment
import scanqr.ScanQrBindingFactory
import com.selvemex.idk.internal.ViewBindingHolder
import app.values.ValueArray
import org.koin.core.parameter.parametersOf

class ScanQRFragment : Fragment() {

    private val viewBindingHolder = ViewBindingHolder<ScanQrBinding>()

    internal var resumePending: Boolean = false

    // The scope is resolved when the fragment is constructed, the scanner itself on first use.
    internal val scannerLazy: Lazy<DDYQRScannerFragment> = run {
        val scope = scopeByFragment()
        // Kept as a lambda so getString, which needs an attached context, runs when the scanner is
        // resolved rather than at construction.
        val parameters = { parametersOf(getString(R.string.scan_qr_scanner_title)) }
        // No locking, so the first read must not race with another thread.
        lazy(LazyThreadSafetyMode.NONE) {
            scope.value.get(DDYQRScannerFragment::class, null, parameters) as DDYQRScannerFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return viewBindingHolder.initBinding(ScanQrBindingFactory(inflater)).root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the lazy returns the same scanner each time. commitNow
        // attaches it synchronously, before analysis is resumed below.
        childFragmentManager.beginTransaction()
            .replace(viewBindingHolder.binding.scannerContainer.id, scannerLazy.value)
            .commitNow()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (resumePending) {
            resumePending = false
            if (isResumed) {
                scannerLazy.value.resumeQRCodeAnalyzes()
            } else {
                resumePending = true
            }
        }
    }
}
