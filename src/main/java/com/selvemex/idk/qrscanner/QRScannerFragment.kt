/*
 * Shows the camera screen that scans a QR code and reports the outcome to the parent fragment,
 * which must implement QRScannerCallback. Once the view exists, it sets the hint text and back
 * arrow from the arguments. Unless the device is an emulator, it then asks for camera permission.
 * When permission is granted, it initialises the camera preview and starts frame analysis in the
 * view model. Results come back through the view model's scanState and go on to the parent as
 * onScanQR or onFailure, while a denied permission goes to onDenyPermissions. Permission and
 * activity results are passed on to the PageAdapter helper so it can run those actions.
 */
package com.selvemex.idk.qrscanner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CameraScreenBinding
import com.selvemex.idk.internal.PageAdapter
import com.selvemex.idk.internal.PermissionRequester
import com.selvemex.idk.internal.QRScannerCallback
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewBindingInflater
import com.selvemex.idk.internal.ViewModelFactoryProducer
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.getRequiredBoolean
import com.selvemex.idk.internal.getRequiredString
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.show
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView

internal class QRScannerFragment() : BaseViewModelFragment<ChildQRScannerViewModel>() {

    private val viewBinding = ViewBindingHolder<CameraScreenBinding>()

    internal val binding: CameraScreenBinding
        get() = viewBinding.binding

    internal val callback: QRScannerCallback
        get() = parentFragment as QRScannerCallback

    /**
     * Lazy, so the helper is built on first use, once the fragment exists.
     */
    private val permissionHelper: PermissionRequester by lazy {
        PageAdapter(this)
    }

    /**
     * The factory runs only when no view model exists yet for this fragment. It wires a new
     * QrCodeScanner, the shared logger and a breadcrumb logger tagged with the view model's class
     * name.
     */
    override val viewModel: ChildQRScannerViewModel by viewModels(factoryProducer = ViewModelFactoryProducer {
        val qrCodeScanner = QrCodeScanner()
        val idkLogger = ServicesInjector.lock.getInstance().logger
        ChildQRScannerViewModel(
            qrCodeScanner,
            idkLogger,
            BreadcrumbsLoggingViewModel(
                idkLogger,
                ChildQRScannerViewModel::class.java.name
            )
        )
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        setupBackIcon()
        observeViewModelEvents()

        val title: String = requireArguments().getRequiredString("\u2764\ufe0f")
        // An empty title falls back to the default scan hint string.
        if (title.isEmpty()) {
            binding.hintText.text = getString(R.string.scan_qr_code_title)
        } else {
            binding.hintText.text = title
        }

        // Both argument keys must match the ones written in newInstance, or the required reads
        // fail.
        val showBackArrow = requireArguments().getRequiredBoolean("\u2b50")
        if (showBackArrow)
            binding.closeIcon.show()
        else
            binding.closeIcon.hide()

        // On an emulator the preview is only made fully visible; no permission is asked and no
        // analysis starts.
        if (ServicesInjector.lock.getInstance().deviceCapabilities.isEmulator()) {
            binding.cameraPreview.alpha = 1.0f
        } else {
            permissionHelper.requestPermission(
                onPositiveAction = {
                    ScanErrorHandler(this).run {
                        binding.cameraPreview.startFadeIn()
                        binding.cameraPreview.initialise(requireActivity().windowManager.defaultDisplay, this@QRScannerFragment, this, CameraPreviewView.PictureUseCase.PICTURE_ANALYSIS)
                        // Analysis starts only if the preview reports itself initialised once
                        // initialise has returned.
                        startPictureAnalysis()
                    }
                    binding.titleText.fadeIn(duration = 3000L)
                },
                onNegativeAction = {
                    // Report the denial to the parent fragment.
                    callback.onDenyPermissions()
                }
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper.onResult(requestCode, resultCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The holder must be filled here before binding is read anywhere, since the binding getter
        // reads it.
        viewBinding.binding = ViewBindingInflater(inflater).invoke()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    // Handlers

    private fun onBackIconClick(view: View) {
        // Closing the scanner ends the whole flow as cancelled, not as a scan failure.
        callback.onFailure(SelvemexIDKError.FlowCancelled)
    }

    // Functions

    private fun setupBackIcon() {
        binding.closeIcon.setOnClickListener(::onBackIconClick)
    }

    private fun observeViewModelEvents() {
        // Observing with viewLifecycleOwner stops delivery at onDestroyView and ties each new view
        // to its own observer.
        viewModel.scanState.observe(viewLifecycleOwner) { scanState: ScanState ->
            when (scanState) {
                is ScanState.OnSuccessScan -> callback.onScanQR(scanState.uri)
                is ScanState.OnFailureScan -> callback.onFailure(scanState.failure)
            }
        }
    }

    internal fun startPictureAnalysis() {
        // Both checks are needed because this can be reached before the permission is granted or
        // before the preview is ready.
        if (permissionHelper.isPermissionGranted() && binding.cameraPreview.initialized) {
            viewModel.startPictureAnalysis(binding.cameraPreview.pictureAnalysisFlow)
        }
    }

    companion object {
        /** The title (empty for the default) and whether the scanner shows its back arrow. */
        fun newInstance(title: String, isBanner: Boolean) = QRScannerFragment().apply {
            arguments = Bundle().apply {
                putString("\u2764\ufe0f", title)
                putBoolean("\u2b50", isBanner)
            }
        }
    }
}
