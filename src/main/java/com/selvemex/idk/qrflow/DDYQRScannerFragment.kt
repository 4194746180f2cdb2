/*
 * Hosts a QRScannerFragment as a child and turns its scanning callbacks into results for the host
 * activity. A scanned URI is parsed into deep link data and handed to DynamicLinksLoadingActivity,
 * whose success and failure lambdas reach the activity through getCallback. A permission denial or
 * a scanner failure goes the same way as an error. The host activity must implement
 * DDYQRFlowCallback, and the fragment must be created through newInstance so that its required
 * arguments exist.
 */
package com.selvemex.idk.qrflow

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.internal.QRScannerCallback
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.getRequiredBoolean
import com.selvemex.idk.internal.getRequiredString
import com.selvemex.idk.qrscanner.QRScannerFragment
import com.selvemex.idk.utils.SelvemexIDKError

internal class DDYQRScannerFragment : BaseViewModelFragment<DDYQRScannerViewModel>(R.layout.idk_fragment_ddy_qrscanner),
    QRScannerCallback {

    override val viewModel: DDYQRScannerViewModel by viewModels(
        factoryProducer = ViewModelFactoryProvider(DDYQRScannerViewModelCreator)
    )

    /**
     * Both argument getters read the arguments again on every access and rely on the keys set in
     * newInstance.
     */
    private val showCancelButton: Boolean
        get() {
            return requireArguments().getRequiredBoolean(ARG_SHOW_CANCEL_BUTTON)
        }

    private val title: String
        get() {
            return requireArguments().getRequiredString(ARG_TITLE)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // This runs only on first creation. After recreation the child fragment manager restores
        // the scanner, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    QRScannerFragment().apply {
                        arguments = Bundle().apply {
                            putString("\u2764\ufe0f", title)
                            putBoolean("\u2b50", showCancelButton)
                        }
                    },
                    QRScannerFragment::class.java.name
                )
                .commitNow()
        }
    }

    override fun onDenyPermissions() {
        getCallback()?.onQRFailure(SelvemexIDKError.CameraPermissionDenied)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * The success lambda goes straight to the host callback, while failures reuse onFailure. Both
     * look up the host activity only when they are invoked.
     */
    override fun onScanQR(uri: Uri) {
        val pendingIntent = DynamicLinksLoadingActivity.createActivity(
            requireContext(),
            DeepLinkData.DeepLinkParser.fromUri(uri),
            StarterPoint.QR_SCANNER,
            { handleUriResult ->
                getCallback()?.onQRSuccess(handleUriResult)
            },
            { selvemexIDKError ->
                onFailure(selvemexIDKError)
            }
        )

        startActivity(pendingIntent)
    }

    override fun onFailure(exception: SelvemexIDKError) {
        getCallback()?.onQRFailure(exception)
    }

    /**
     * Returns null while the fragment is detached, so results arriving then are dropped. An
     * attached host that lacks the interface throws ClassCastException instead.
     */
    private fun getCallback(): DDYQRFlowCallback? {
        val currentActivity = activity ?: return null

        if (currentActivity !is DDYQRFlowCallback) {
            throw ClassCastException(
                "The host activity ($currentActivity) should implement DDYQRFlowCallback interface"
            )
        }
        return currentActivity
    }

    /**
     * Resumes the analysis of QR codes in the embedded [QRScannerFragment], if it is present.
     */
    fun resumeQRCodeAnalyzes() {
        ((childFragmentManager.findFragmentById(R.id.fragment_container) as? QRScannerFragment)?.startPictureAnalysis())
    }

    companion object {

        private const val ARG_TITLE = "a"
        private const val ARG_SHOW_CANCEL_BUTTON = "b"

        /**
         * Builds the fragment with both arguments that the getters read. A fragment made with the
         * plain constructor has no arguments, and requireArguments throws on the first getter
         * access.
         */
        @JvmStatic
        fun newInstance(title: String, showCancelButton: Boolean) = DDYQRScannerFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putBoolean(ARG_SHOW_CANCEL_BUTTON, showCancelButton)
            }
        }
    }
}
