/*
 * Drives the camera screen that reads a document's machine readable zone. Creation sets up the
 * engine once. The created view wires the OCR view to this fragment as its listener. Each resume
 * either starts the camera or asks once for the camera permission, and the answer either starts
 * the camera or offers the settings. Recognised results go from the OCR view through onOCRResult
 * into the view model, whose state sets the title and progress and whose navigation the fragment
 * observes. The binding exists only from onCreateView to onDestroyView, so later uses go through
 * the nullable field.
 */
package app.documentselection

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.events.VIZCameraPermissionDeclined
import com.pelmelin.core.events.VIZCameraPermissionGranted
import com.pelmelin.core.events.VIZManualInputClicked
import com.pelmelin.core.events.VIZScanStarted
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ReflectionUtils
import databinding.VizScanBinding
import mrz.viewmodels.VizScanViewModel
import nl.galtatia.ocr.cameramanager.CameraManager
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.mrzocrview.MRZOCRView

/**
 * The camera scan of the machine readable zone (MRZOCRView, with the OCR engine behind it). A
 * recognised MRZ goes to the view model; the primary button, when the flow allows it, switches to
 * manual entry of the access data.
 */
internal class VizScanFragment : ScreenFragment(), MRZOCRView.OCRListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the permission callback and the button
     * handlers read it null-safely, since they can run without a view.
     */
    private var binding: VizScanBinding? = null

    internal val viewModel: VizScanViewModel by viewModels()

    /**
     * Starts off, is flipped by secondaryButtonPressed and is then passed to the OCR view.
     */
    private var torchOn = false

    /**
     * Makes onResume ask for the permission at most once per fragment instance. After a decline,
     * later resumes neither ask again nor start the camera unless the permission check itself
     * passes.
     */
    internal var cameraPermissionRequested = false

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            trackEvent(VIZCameraPermissionGranted())
            // startCamera returns early if the view is already gone when the answer arrives.
            startCamera()
        } else {
            // The settings-or-cancel dialog appears only when the host activity is a BaseActivity.
            trackEvent(VIZCameraPermissionDeclined())
            (activity as? BaseActivity)?.dialogManager?.showDialog(
                activity,
                getString(R.string.readid_camera_permission_title),
                getString(R.string.readid_camera_permission_message),
                R.string.readid_settings,
                SettingsOpenListener(this),
                R.string.readid_cancel,
                CameraPermissionDeniedListener(this),
            )
        }
    }

    override val screen: Screen get() = Screen.VIZ

    override val screenName: String get() = "viz_scan"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; a fragment recreated from saved state does not initialise the
        // engine again.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = VizScanBinding.inflate(inflater, container, false).also { binding = it }
        // Flows that are not NFCWithAccessControlFlowInterface count as ManualInputMode.NONE, so
        // initViews gets 0 instead of a string resource for the primary button.
        val manualInputMode = (flow as? NFCWithAccessControlFlowInterface)?.manualInputMode ?: ManualInputMode.NONE
        initViews(
            binding.root,
            if (manualInputMode != ManualInputMode.NONE) R.string.readid_manual else 0,
            if ((flow as? VIZFlowInterface)?.shouldShowTorchButton == true) R.string.readid_torch else 0,
        )
        binding.mrzOcrView.setListener(this)
        // Touch-to-focus defaults to on when the flow is not a VIZFlowInterface.
        binding.mrzOcrView.setTouchToFocusEnabled((flow as? VIZFlowInterface)?.isTouchToFocusEnabled ?: true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so updates stop when the view is destroyed even while the
        // fragment lives on.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            setTitle(getPageTitle(state.pageType))
            showProgress(state.isProcessing)
        }
        observeNavigation(viewModel)
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // Checked on every resume, so a permission granted in system settings while paused starts
        // the camera on return.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else if (!cameraPermissionRequested) {
            cameraPermissionRequested = true
            permissionRequest.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onPause() {
        // Stops the camera on every pause; the next onResume starts it again.
        binding?.mrzOcrView?.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // The listener is detached before destroy so no OCR callback reaches the fragment once its
        // view is gone.
        binding?.mrzOcrView?.setListener(null)
        binding?.mrzOcrView?.destroy()
        binding = null
        super.onDestroyView()
    }

    private fun startCamera() {
        val binding = binding ?: return
        // The session is attached on every start, before the camera runs.
        binding.mrzOcrView.setReadIDSession(viewModel.repository.readIDSession)
        // The scan-started event is tracked only when start reports success.
        if (binding.mrzOcrView.start()) {
            trackEvent(VIZScanStarted())
        }
    }

    override fun onOCRResult(result: OCRResult) {
        viewModel.onOCRResult(result)
    }

    override fun mrzVisible(mrzVisible: Boolean) {
        // When no MRZ is visible, 0 is passed in place of a string resource.
        setText(if (mrzVisible) R.string.readid_hold_still else 0)
    }

    override fun onCameraError(e: CameraManager.Error) {
        setText(R.string.readid_camera_error)
    }

    /**
     * Manual entry of the access data instead of the scan.
     */
    override fun primaryButtonPressed() {
        trackEvent(VIZManualInputClicked())
        nextTo(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ_MANUAL_INPUT))
    }

    /**
     * The torch.
     */
    override fun secondaryButtonPressed() {
        torchOn = !torchOn
        binding?.mrzOcrView?.setTorchOn(torchOn)
    }

    override fun backButtonPressed() {
        val flow = flow as? VIZFlowInterface
        // Back returns to document selection only when the flow shows it; otherwise the view model
        // cancels the flow.
        if (flow?.shouldShowDocumentSelection == true) {
            backTo(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION))
        } else {
            viewModel.cancel()
        }
    }

    /**
     * Maps the state's page type to a title. The passport data page front gives the photo page
     * title. The back sides of TD1 and TD2 cards, CNIS, driving licences and the passport data
     * page give the back-of-document title. Any other type gives the front-of-document title.
     */
    private fun getPageTitle(pageType: com.pelmelin.core.configuration.PageType): Int = when (pageType) {
        com.pelmelin.core.configuration.PageType.PASSPORT_DATA_PAGE_FRONT -> R.string.readid_photo_page
        com.pelmelin.core.configuration.PageType.IDENTITY_CARD_TD1_BACK,
        com.pelmelin.core.configuration.PageType.IDENTITY_CARD_TD2_BACK,
        com.pelmelin.core.configuration.PageType.CNIS_BACK,
        com.pelmelin.core.configuration.PageType.DRIVING_LICENCE_BACK,
        com.pelmelin.core.configuration.PageType.PASSPORT_DATA_PAGE_BACK -> R.string.readid_back_of_document
        else -> R.string.readid_front_of_document
    }
}
