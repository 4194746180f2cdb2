/*
 * Runs an NFC chip read of an identity document on a screen whose view animator flips between an
 * instruction animation (child 0) and a reader view (child 1). onStart registers an NFC
 * adapter-state receiver and calls startReader, which checks that NFC is on and asks the view
 * model to prepare. The view model's uiState then delivers a read request, which updateUi passes
 * to MRTDManager.readDocument with this fragment as the progress callback, keeping the returned
 * Cancellable so stopReader can cancel it. The callbacks drive the progress bar and event
 * tracking, and onDocumentFinished either continues the flow or chooses an error path from the
 * reader state. displayedChild, readStarted, nfcAttempts and cancelTracked are shared state that
 * decide screen naming, tracking, carousel visibility and the skip button.
 */
package app.nfc

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.d_2
import androidx.annotation.IntRange
import androidx.annotation.UiThread
import androidx.camera.camera2.interop.b_2
import androidx.camera.core.a0_2
import androidx.camera.core.impl.f_2
import androidx.camera.core.o0_2
import androidx.camera.core.z0_2
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.common.Cancellable
import app.documentselection.DialogClickListener as DocumentSelectionDialogClickListener
import app.allavo.verify.ReaderState
import app.nfc.animation.InstructionAnimationView
import app.nfc.binding.NfcFragmentBinding
import com.selvemex.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCAnimationStarted
import com.pelmelin.core.events.NFCDisabled
import com.pelmelin.core.events.NFCEnabled
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.events.NFCReadProcessStarted
import com.pelmelin.core.events.NFCSkipClicked
import com.pelmelin.core.events.NFCStarted
import com.pelmelin.core.events.NFCTagFound
import com.pelmelin.core.events.NFCVerificationProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessStarted
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.RotatableFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.fragments.h_2
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import kotlinx.coroutines.launch
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import resultpage.ChipStatus
import resultpage.NfcViewModel
import resultpage.prepareForNfcReading
import session.EmulatedReadIDSession
import java.security.spec.KeySpec
import kotlin.math.ceil

class NfcReadFragment : ScreenFragment(), RotatableFragment, MRTDProgressCallback {

    private val viewModel: NfcViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; the many binding!! accesses assume a
     * call inside that window, while the ?. accesses skip silently outside it.
     */
    internal var binding: NfcFragmentBinding? = null
    private var instructionView: InstructionAnimationView? = null
    /**
     * Index of the animator child on screen, 0 for the animation and 1 for the reader; it is saved
     * in onSaveInstanceState and drives screen, screenName and every tracking branch.
     */
    private var displayedChild = NO_STATE
    /**
     * Handle returned by MRTDManager.readDocument; stopReader cancels it and sets it to null, so
     * stopping twice does nothing the second time.
     */
    private var cancellable: Cancellable? = null
    /**
     * Set the first time a fully read document is handled, so later deliveries of the same flag do
     * not post the follow-up steps again; nothing shown here sets it back to false.
     */
    internal var startScheduled = false
    /**
     * Becomes true in onTagFound and is reset by startReader; it decides the "nfc_read" screen
     * name, hides the carousel and adds a read-process event on cancellation.
     */
    private var readStarted = false
    private var nfcStateReceiver: NfcStateReceiver? = null
    /**
     * Makes trackCancelled run its events only once, and once set it also suppresses the failure
     * events in onDocumentFinished.
     */
    private var cancelTracked = false
    internal var forceNewSession = false
    /**
     * Counts read requests handed to MRTDManager since onCreateView; updateSkipReading compares it
     * with the flow's allowSkipReadingAfterAttempts.
     */
    private var nfcAttempts = 0
    internal var restarting = false

    /**
     * The base initViews works on the child named by displayedChild, so the field is pointed at
     * the reader (no buttons, with title) and then at the animation (primary button) before its
     * earlier value is put back.
     */
    private fun initAnimationViews() {
        val currentChild = displayedChild

        displayedChild = 1 // Reader
        super.initViews(binding!!.vsAnimation.getChildAt(displayedChild), 0, 0)
        setTitle(R.string.readid_nfc_read_title)

        displayedChild = 0 // Animation
        super.initViews(binding!!.vsAnimation.getChildAt(displayedChild), R.string.readid_nfc_animation_primary_button, 0)

        // Restoring matters because screen, tracking and switchScreen all read this field
        // afterwards.
        displayedChild = currentChild
    }

    override val screen: Screen get() = if (displayedChild == 0) Screen.NFC_ANIMATION else Screen.NFC_READ

    /**
     * Example: on the reader child before any tag, with instructionsPlayCount 2, the name is
     * "nfc_help"; with a count of 0 or no flow it is "nfc_start".
     */
    override val screenName: String get() =
        if (displayedChild == 0) {
            "nfc_animation"
        } else if (!readStarted) {
            val flow = this.flow
            if (flow != null && flow.instructionsPlayCount != 0) "nfc_help" else "nfc_start"
        } else {
            "nfc_read"
        }

    @SuppressLint("MissingSuperCall")
    override fun initViews(rootView: View, primaryButtonRes: Int, secondaryButtonRes: Int) {
        val context = this.context ?: return
        val flow = this.flow ?: return

        // Animation
        binding!!.animation.animationView.apply {
            setTitle(R.string.readid_read_chip)
            setText(NO_STATE)
            setInstructionView(
                instructionView ?: InstructionAnimationView(context).also {
                    instructionView = it
                }
            )
            setPlayCount(flow.instructionsPlayCount)
            setListener(z0_2(this@NfcReadFragment))
        }

        toggleAnimation(true)

        // Posted to the UI thread; visibility still depends on the attempt rule in
        // updateSkipReading.
        runOnUiThread {
            updateSkipReading(true)
        }

        initAnimationViews()

        // Reader UI configuration
        val uiResources = flow.uiResources

        binding!!.nfcFragment.apply {
            tvInstruction.setTextColor(uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))

            val loadingColor = uiResources.get(context, UIResources.ReadIDColor.LOADING_COLOR)
            // Both drawables are tinted because updateProgress switches the bar between
            // determinate and indeterminate mode.
            pbReadProgress.indeterminateDrawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(loadingColor, BlendModeCompat.SRC_IN)
            )
            pbReadProgress.progressDrawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(loadingColor, BlendModeCompat.SRC_IN)
            )
            tvReadProgress.setTextColor(uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))

            ivSuccess.drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    uiResources.get(context, UIResources.ReadIDColor.SUCCESS_COLOR), BlendModeCompat.SRC_IN
            )

            tvError.apply {
                setTextColor(uiResources.get(context, UIResources.ReadIDColor.ERROR_COLOR))

                // Index 1 of compoundDrawablesRelative is the top drawable (start, top, end,
                // bottom order), which gets the same error tint as the text.
                compoundDrawablesRelative[1].colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        uiResources.get(context, UIResources.ReadIDColor.ERROR_COLOR), BlendModeCompat.SRC_IN
                )
            }

            tvSkipReading.apply {
                // One state list supplies the normal, pressed and disabled colours of the skip
                // link.
                setTextColor(
                        ColorUtils.getColorStateList(
                                context, uiResources,
                                UIResources.ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR,
                                UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_TEXT_COLOR,
                                UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR
                        )
                )

                setOnClickListener {
                    skipNfcReading()
                }
            }
        }

        // Show the current child view
        switchScreen(displayedChild, false)
    }

    /**
     * Tracks the click, cancels any running read, hides the skip link and hands the view model a
     * USER_CANCELLED failure built by getFailure(…, true).
     */
    internal fun skipNfcReading() {
        trackEvent(NFCSkipClicked())

        stopReader()

        runOnUiThread {
            updateSkipReading(false)
        }

        viewModel.skipNfcReading(getFailure(FailureReason.USER_CANCELLED, true))
    }

    /**
     * Clears readStarted and calls updateProgress with defaults, which shows the bar and makes it
     * determinate. Preparation runs in the view model's scope rather than the view's; when NFC is
     * off the not-enabled dialog is shown instead.
     */
    @UiThread
    internal fun startReader() {
        LogUtils.i("nfc_read", "Start reader")

        readStarted = false

        updateProgress(false)

        if (checkNfcEnabled(context)) {
            viewModel.viewModelScope.launch {
                viewModel.prepareForNfcReading(forceNewSession)
            }
        } else {
            showNfcNotEnabledError()
        }
    }

    internal fun stopReader() {
        LogUtils.i("nfc_read", "Stop reader")
        cancellable?.let {
            it.cancel()
            cancellable = null
        }
    }

    /**
     * Only logs; access control results reach the UI through onDocumentFinished.
     */
    override fun onAccessControlFinished(
        session: ReadIDSession?, accessKey: KeySpec,
        accessControlStatus: AccessControlStatus, readerStatus: ReaderState
    ) {
        LogUtils.i("nfc_read", "onAccessControlFinished: $accessControlStatus")
    }

    override fun onAccessControlStart(session: ReadIDSession?, keySpec: KeySpec) {
        LogUtils.i("nfc_read", "onAccessControlStart")
    }

    /**
     * Re-runs the base init for both children and detaches the carousel adapter, then binds the
     * current animation data again and restarts the animation and carousel.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        initAnimationViews()
        binding!!.animation.animationView.stopAnimation()

        // Unbind the carousel adapter to avoid memory leaks
        binding!!.nfcFragment.instructionCarousel.binding.vpCarousel.adapter = null

        // Initialize the instruction views
        viewModel.animationViewData.value?.let { viewData ->
            instructionView?.initAnimation(viewData)
            binding?.nfcFragment?.instructionCarousel?.bindAnimationData(viewData)
        }

        toggleAnimation(true)
        refreshCarousel(true)
    }

    /**
     * Resets the attempt counter for each new view. Without saved state, displayedChild starts at
     * 0 (animation) when instructions are shown, otherwise at 1 (reader); Bundle.getInt gives 0
     * when the key is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        nfcAttempts = 0

        binding = NfcFragmentBinding.inflate(inflater, container, false)

        displayedChild = savedInstanceState?.getInt(INSTANCE_STATE_DISPLAYED_CHILD)
            ?: if (viewModel.showNfcInstructions) NO_STATE else 1

        val rootView = binding!!.root
        // Runs before the view is returned, so the fragment's own view is not yet set here;
        // onStart calls initViews again with the attached view.
        initViews(rootView, 0, 0)

        return rootView
    }

    override fun onDGFinished(
        session: ReadIDSession?, @IntRange(from = 1, to = 16) id: Int, data: ByteArray?, readerStatus: ReaderState
    ) {
        LogUtils.i("nfc_read", "onDGFinished $id: $readerStatus")
    }

    /**
     * Leaves the animation for the reader on the first progress report, then updates progress only
     * for group 1 (personal data text) and groups 2 and 6 (photo text); other ids only log.
     * Example: 300 of 1000 bytes shows 30.
     */
    override fun onDGProgress(
        session: ReadIDSession?, @IntRange(from = 1, to = 16) id: Int, dgNumber: Int, offset: Int,
        readLength: Int, totalLength: Int
    ) {
        LogUtils.i("nfc_read", "onDGProgress $id")
        LogUtils.i("nfc_read", "Total bytes: $readLength/$totalLength")

        if (binding?.vsAnimation?.displayedChild == 0) {
            // retainState true advances the animator with showNext rather than jumping to index 1.
            switchScreen(1, true)
        }

        when (id) {
            1 ->
                updateProgress(
                    totalProgress = true, isIndeterminate = false, progress = readLength, maxProgress = totalLength,
                    descriptionRes = R.string.readid_reading_personal_data
                )

            2, 6 ->
                updateProgress(
                    totalProgress = true, isIndeterminate = false, progress = readLength, maxProgress = totalLength,
                    descriptionRes = R.string.readid_reading_photo
                )
        }
    }

    override fun onDGStart(session: ReadIDSession?, @IntRange(from = 1, to = 16) dgNumber: Int) {
        LogUtils.i("nfc_read", "onDGStart $dgNumber")
    }

    /**
     * The animation is stopped before binding is dropped; afterwards the ?.-guarded helpers do
     * nothing and the binding!! ones would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.animation.animationView.stopAnimation()
        instructionView = null
        binding = null
    }

    /**
     * Clears any stored failure, saves the session state and stops the reader. A non-null session
     * in READING or FAILED_CAN_CONTINUE continues the flow through the view model; any other
     * outcome is sorted by readerStatus.progress into the wrong-document-type branch (5), the
     * access-control branch (4) or the generic NFC error.
     */
    override fun onDocumentFinished(
        session: ReadIDSession?, masterList: ByteArray?,
        dataGroups: MutableMap<Int, ByteArray>?, readerStatus: ReaderState
    ) {
        LogUtils.i("nfc_read", "onDocumentFinished: $readerStatus")

        ReadIDData.apply {
            failure = null
            saveReadIDSessionState()
        }

        stopReader()

        if (session != null && (readerStatus == ReaderState.READING || readerStatus == ReaderState.FAILED_CAN_CONTINUE)) {
            viewModel.startFlow()
        } else {
            when {
                readerStatus.progress == 5 -> {
                    if (!cancelTracked) {
                        trackEvent(NFCReadProcessFinished("failed", "wrong_document_type"))
                        trackEvent(NFCFinished("failed"))
                    }

                    LogUtils.w("nfc_read", "Show wrong document type error")

                    // With a VIZ flow that shows document selection, the user gets a dialog whose
                    // OK goes to document selection and whose cancel goes to the restart-or-cancel
                    // listener; otherwise the screen is cancelled with WRONG_DOCUMENT_TYPE.
                    when {
                        flow is VIZFlowInterface && (flow as VIZFlowInterface).shouldShowDocumentSelection -> {
                            ReadIDData.failure = getFailure(FailureReason.WRONG_DOCUMENT_TYPE, false)

                            showDialog(
                                    R.string.readid_wrong_document_selected_error_title,
                                    R.string.readid_wrong_document_selected_error_message,
                                    R.string.readid_ok,
                                    DocumentSelectionDialogClickListener(this, 1),
                                    R.string.readid_cancel,
                                    RestartOrCancelListener(1, this)
                            )

                            updateProgress(false)
                        }
                        else -> {
                            trackCancelled(true)
                            cancelWithFailure(FailureReason.WRONG_DOCUMENT_TYPE)
                        }
                    }
                }
                readerStatus.progress == 4 -> {
                    if (!cancelTracked) {
                        trackEvent(NFCReadProcessFinished("failed", "nfc_access_control_error"))
                        trackEvent(NFCFinished("failed"))
                    }

                    LogUtils.w("nfc_read", "Show access control error")

                    // Flows without VIZ are cancelled outright; VIZ flows store the failure first
                    // and offer a repeat scan, and only the VIZ-fallback flow adds a third
                    // skip-reading button.
                    if (flow !is VIZFlowInterface) {
                        trackCancelled(true)
                        cancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR)
                    } else {
                        ReadIDData.failure = getFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, false)

                        if (flow is NFCWithVIZFallbackFlowInterface) {
                            showDialog(
                                    /* title = */ getString(R.string.readid_access_control_error_title),
                                    /* text = */ getString(R.string.readid_access_control_error_message),
                                    /* positiveTextResId = */ R.string.readid_repeat_scan,
                                    /* positiveClickListener = */ RestartOrCancelListener(0, this),
                                    /* negativeTextResId = */ R.string.readid_cancel,
                                    /* negativeClickListener = */ h_2(this, 1),
                                    /* neutralTextResId = */ R.string.readid_skip_reading,
                                    /* neutralClickListener = */ NfcSettingsListener(1, this)
                            )
                        } else {
                            showDialog(
                                    /* titleResId = */ R.string.readid_access_control_error_title,
                                    /* textResId = */ R.string.readid_access_control_error_message,
                                    /* positiveTextResId = */ R.string.readid_repeat_scan,
                                    /* positiveClickListener = */ CancelOrRestartListener(1, this),
                                    /* negativeTextResId = */ R.string.readid_cancel,
                                    /* negativeClickListener = */ DialogButtonListener(this, 0)
                            )
                        }
                    }
                }
                else -> {
                    if (!cancelTracked) {
                        trackEvent(NFCReadProcessFinished("failed", "nfc_error"))
                        trackEvent(NFCFinished("failed"))
                    }

                    // The session state saved at the top of this method is restored here with
                    // argument false before the error is shown.
                    ReadIDData.restoreReadIDSessionState(false)

                    // The error UI is only touched while the fragment is attached and visible; the
                    // stored NFC_ERROR failure and the two posted tasks (one after 5000 ms) are
                    // skipped otherwise.
                    if (isAdded && isVisible) {
                        LogUtils.w("nfc_read", "Show NFC error")

                        showInstruction(false)
                        showError(true)

                        updateProgress(false)

                        ReadIDData.failure = getFailure(FailureReason.NFC_ERROR, false)

                        handler.postDelayed(a0_2(this, 10), 5000L)

                        runOnUiThread(o0_2(this, 5))
                    }
                }
            }
        }
    }

    override fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType) {
        LogUtils.i("nfc_read", "onDocumentStart: $documentType")
    }

    override fun onLDSFinished(
        session: ReadIDSession?, securityTemplate: ByteArray?,
        hashAlgorithms: MutableMap<Int, ByteArray>?, readerStatus: ReaderState
    ) {
        LogUtils.i("nfc_read", "onLDSFinished: $readerStatus")
        // Progress 1 of 1 shows the personal-data text at 100.
        updateProgress(true, false, 1, 1, R.string.readid_reading_personal_data)
    }

    override fun onLDSStart(
        session: ReadIDSession?, dgLengths: MutableMap<Int, Int>,
        hashAlgorithmsAllFiles: Int, privacySensitiveFiles: ByteArray?, hashes: Any?,
        caSupport: ByteArray?, caDomainParams: Any?,
        accessControlStatus: AccessControlStatus, verificationStatus: VerificationStatus
    ) {
        LogUtils.i("nfc_read", "onLDSStart")
        // Progress starts at 0 of hashAlgorithmsAllFiles, so the bar resets and, with progress 0,
        // the text is cleared.
        updateProgress(
            totalProgress = true, isIndeterminate = false, progress = 0, maxProgress = hashAlgorithmsAllFiles,
            descriptionRes = R.string.readid_reading_personal_data
        )
    }

    /**
     * The animation and carousel adapter are released while paused and restored in onResume.
     */
    override fun onPause() {
        super.onPause()

        toggleAnimation(false)
        refreshCarousel(false)
    }

    override fun onResume() {
        super.onResume()

        toggleAnimation(true)
        refreshCarousel(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(INSTANCE_STATE_DISPLAYED_CHILD, displayedChild)
    }

    /**
     * Flows that are not NFCFlowInterface are cancelled with SESSION_EXPIRED before anything is
     * registered. Otherwise any receiver still held is unregistered before a new one is
     * registered, so at most one stays registered; the views are re-initialised if a view exists,
     * and the read starts.
     */
    override fun onStart() {
        super.onStart()

        if (flow !is NFCFlowInterface) {
            LogUtils.e("nfc_read", "Flow needs to be an instance of NFCFlowInterface!")

            cancelWithFailure(FailureReason.SESSION_EXPIRED)
            return
        }

        // Set here and cleared again in backButtonPressed when the user leaves this screen.
        ReadIDData.shouldPreventRemoveDocumentDialog = true

        LogUtils.i("nfc_read", "Register NFC state receiver")

        LogUtils.i("nfc_read", "Unregister NFC state receiver")
        activity?.let { activity ->
            nfcStateReceiver?.let { receiver ->
                activity.unregisterReceiver(receiver)
                nfcStateReceiver = null
            }
        }
        nfcStateReceiver = NfcStateReceiver(this).also {
            activity?.registerReceiver(it, IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED))
        }

        view?.let {
            initViews(it, 0, 0)
        }

        startReader()
    }

    /**
     * Mirrors onStart: the state receiver is unregistered and any running read cancelled, so a
     * read does not continue while stopped.
     */
    override fun onStop() {
        super.onStop()

        LogUtils.i("nfc_read", "Unregister NFC state receiver")
        activity?.let { activity ->
            nfcStateReceiver?.let { receiver ->
                activity.unregisterReceiver(receiver)
                nfcStateReceiver = null
            }
        }

        stopReader()
    }

    /**
     * Marks the read as started, which hides the carousel and changes screen naming, and advances
     * the animator to the reader.
     */
    override fun onTagFound(session: ReadIDSession?, tag: Tag) {
        LogUtils.i("nfc_read", "onTagFound: $tag")

        trackEvent(NFCTagFound())
        trackEvent(NFCReadProcessStarted())
        trackFragmentAutoSucceededEvent()

        readStarted = true
        switchScreen(1, true)
    }

    /**
     * Emulated sessions are not tracked; only READING counts as "succeeded", and any other state
     * is tracked as "failed".
     */
    override fun onVerificationFinished(session: ReadIDSession?, readerStatus: ReaderState) {
        LogUtils.i("nfc_read", "onVerificationFinished: $readerStatus")

        if (session !is EmulatedReadIDSession) { // No tracking for emulation
            if (readerStatus == ReaderState.READING) {
                trackEvent(NFCVerificationProcessFinished("succeeded", "local"))
            } else {
                trackEvent(NFCVerificationProcessFinished("failed", "local"))
            }
        }
    }

    override fun onVerificationStart(session: ReadIDSession?) {
        LogUtils.i("nfc_read", "onVerificationStart")

        if (session !is EmulatedReadIDSession) { // No tracking for emulation
            trackEvent(NFCVerificationProcessStarted("local"))
        }

        // Max 0 makes updateProgress divide by 1, and progress 0 clears the text, so only the bar
        // resets.
        updateProgress(
            totalProgress = true, isIndeterminate = false, progress = 0, maxProgress = 0,
            descriptionRes = R.string.readid_checking_validity
        )
    }

    /**
     * Both observers are bound to the view lifecycle, so updates stop once the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.animationViewData.observe(viewLifecycleOwner) { viewData ->
            if (viewData != null) {
                instructionView?.initAnimation(viewData)

                binding?.nfcFragment?.instructionCarousel?.bindAnimationData(viewData)
            }

            toggleAnimation(true)
            refreshCarousel(true)
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            updateUi(state)
        }

        observeNavigation(viewModel)
    }

    /**
     * Each one-shot field (chip warning, read request, fully read flag) is cleared in the view
     * model state before it is acted on, so a re-emitted state does not repeat the dialog, start a
     * second read or schedule the finish twice.
     */
    private fun updateUi(state: NfcViewModel.UiState) {
        showProgress(state.isLoading)

        runOnUiThread {
            binding?.nfcFragment?.tvInstruction?.text =
                if (state.instructionText != 0) getString(state.instructionText) else ""
        }

        val warningType = state.chipSupportError
        if (warningType != null) {
            viewModel.updateUiState(viewModel.getUiState().copy(chipSupportError = null))

            val flow = this.flow
            if (flow != null) {
                toggleAnimation(false)
                refreshCarousel(false)

                val titleRes: Int
                val messageRes: Int
                // NO_SUPPORT gives the no-chip warning; any other non-null status gives the
                // unsupported-document warning.
                if (warningType == ChipStatus.NO_SUPPORT) {
                    LogUtils.w("nfc_read", "No chip warning")
                    ReadIDData.failure = getFailure(FailureReason.NO_CHIP, false)
                    titleRes = R.string.readid_no_chip_warning_title
                    messageRes = R.string.readid_no_chip_warning_message
                } else {
                    LogUtils.w("nfc_read", "Not supported document warning")
                    ReadIDData.failure = getFailure(FailureReason.UNSUPPORTED_DOCUMENT, false)
                    titleRes = R.string.readid_not_supported_chip_warning_title
                    messageRes = R.string.readid_not_supported_chip_warning_message
                }

                // A value of 0 or more lets the user skip reading; -1 turns that button into
                // cancel.
                val negativeRes = if ((flow as NFCFlowInterface).allowSkipReadingAfterAttempts >= 0) {
                    R.string.readid_skip_reading
                } else {
                    R.string.readid_cancel
                }

                showDialog(
                        titleRes,
                        messageRes,
                        negativeRes,
                        SkipOrCancelListener(negativeRes, this),
                        R.string.readid_try_anyway,
                        DialogButtonListener(this, 1)
                )
            }
        }

        val readRequest = state.readDocumentRequest
        if (readRequest != null) {
            viewModel.updateUiState(viewModel.getUiState().copy(readDocumentRequest = null))

            // Counted before the skip link is refreshed, so the current attempt already counts
            // toward the threshold.
            nfcAttempts += 1

            runOnUiThread {
                updateSkipReading(true)
            }

            activity?.let {
                // This fragment receives all MRTD callbacks; without an activity no read starts
                // and cancellable keeps its old value.
                cancellable = MRTDManager.readDocument(it, readRequest, this)
            }
        }

        if (state.hasFullyReadDocument) {
            viewModel.updateUiState(viewModel.getUiState().copy(hasFullyReadDocument = false))

            // Only handle the finished read once within a short period
            if (!startScheduled) {
                startScheduled = true
                handler.postDelayed(d_2(this, 3), 500L)

                interruptAccessibilityServices()

                showInstruction(false)

                updateProgress(isIndeterminate = true, descriptionRes = R.string.readid_chip_read)

                // The posted follow-up waits 2000 ms when an accessibility service is on and 1000
                // ms otherwise.
                val delay = if (isAccessibilityServiceEnabled()) 2000L else 1000L
                handler.postDelayed(f_2(this, 4), delay)
            }
        }
    }

    /**
     * Moves from the animation to the reader with showNext.
     */
    override fun primaryButtonPressed() {
        switchScreen(1, true)
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)

        // Posts a task with the flag to the UI thread after the base class has handled it.
        runOnUiThread(b_2(2, this, show))
    }

    /**
     * Auto and button success on the animation child also record an NFCAnimationFinished event
     * before the base event.
     */
    override fun trackFragmentAutoSucceededEvent() {
        if (displayedChild == 0) { // Animation
            trackEvent(NFCAnimationFinished("succeeded", "auto"))
        }

        super.trackFragmentAutoSucceededEvent()
    }

    override fun trackFragmentButtonSucceededEvent() {
        if (displayedChild == 0) { // Animation
            trackEvent(NFCAnimationFinished("succeeded", "button"))
        }

        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // The process-finished event is sent when cancelling from the animation or when
        // instructions are not shown at all.
        val track = displayedChild == 0 || !viewModel.showNfcInstructions

        trackCancelled(track)
    }

    override fun trackFragmentPausedEvent() {
        if (displayedChild == 0) { // Animation
            trackEvent(NFCAnimationFinished("paused"))
        } else {
            trackEvent(NFCFinished("paused"))
        }

        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        if (displayedChild == 0) { // Animation
            trackEvent(NFCAnimationStarted())
        } else {
            trackEvent(NFCStarted())
        }

        super.trackFragmentStartedEvent()
    }

    /**
     * Guarded by a context and by no dialog already showing, so repeated calls do not stack
     * dialogs; it clears the instruction text and stops the animation and carousel before showing
     * the dialog.
     */
    internal fun showNfcNotEnabledError() {
        LogUtils.i("nfc_read", "Show NFC not enabled error")

        if (context != null && !isDialogShowing) {
            runOnUiThread {
                binding!!.nfcFragment.tvInstruction.text = ""
            }

            toggleAnimation(false)
            refreshCarousel(false)

            showDialog(
                    /* titleResId = */ R.string.readid_nfc_not_enabled_title,
                    /* textResId = */ R.string.readid_nfc_not_enabled_message,
                    /* positiveTextResId = */ R.string.readid_settings,
                    /* positiveClickListener = */ NfcSettingsListener(0, this),
                    /* negativeTextResId = */ R.string.readid_cancel,
                    /* negativeClickListener = */ CancelOrRestartListener(0, this)
            )
        }
    }

    /**
     * Everything is posted to the UI thread. Example: from child 0 with retainState true, showNext
     * moves to child 1 and displayedChild becomes 1. A position of 0 starts the animation in
     * either mode, and each switch hides the success icon and clears the error text.
     */
    internal fun switchScreen(position: Int, retainState: Boolean) {
        runOnUiThread {
            if (retainState) {
                // With retainState the animator only advances with showNext and displayedChild
                // follows the child it shows; position then only decides whether the animation starts.
                binding!!.vsAnimation.showNext()
                displayedChild = binding!!.vsAnimation.displayedChild
            } else {
                displayedChild = position
                binding!!.vsAnimation.displayedChild = position
            }

            if (position == 0) { // Animation
                binding!!.animation.animationView.startAnimation()
            }

            binding!!.nfcFragment.ivSuccess.visibility = View.GONE

            binding!!.nfcFragment.tvError.text = ""
        }
    }

    private fun toggleAnimation(startAnimation: Boolean) {
        runOnUiThread {
            if (startAnimation) {
                binding!!.animation.animationView.startAnimation()
            } else {
                binding!!.animation.animationView.stopAnimation()
            }
        }
    }

    internal fun showInstruction(show: Boolean) {
        runOnUiThread {
            binding?.nfcFragment?.tvInstruction?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    internal fun showError(show: Boolean) {
        runOnUiThread {
            binding?.nfcFragment?.tvError?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only runs on the UI thread. With totalProgress false, only the indeterminate flag changes
     * and the max and progress values are left as they were.
     */
    private fun updateProgress(
            totalProgress: Boolean = false,
            isIndeterminate: Boolean = false,
            progress: Int = 0,
            maxProgress: Int = 0,
            descriptionRes: Int = 0
    ) {
        runOnUiThread {
            binding!!.nfcFragment.apply {
                pbReadProgress.visibility = View.VISIBLE

                if (totalProgress) {
                    pbReadProgress.max = maxProgress
                    pbReadProgress.progress = progress

                    val precision = ceil(
                            (progress.times(100)).div(if (maxProgress > 0) maxProgress else 1).toDouble() / 10.0
                    ).times(10).toInt()

                    if (progress > 0) {
                        // descriptionRes is a format string that takes the rounded percentage as
                        // its argument.
                        tvReadProgress.text = getString(descriptionRes, precision)
                    } else {
                        tvReadProgress.text = ""
                    }
                } else {
                    pbReadProgress.isIndeterminate = isIndeterminate
                }
            }
        }
    }

    /**
     * A null context returns false without tracking; a device without an adapter, or with NFC
     * turned off, tracks NFCDisabled and returns false.
     */
    internal fun checkNfcEnabled(context: Context?): Boolean =
            context?.let {
                val deviceHasNfc = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true

                if (deviceHasNfc) {
                    trackEvent(NFCEnabled())
                } else {
                    trackEvent(NFCDisabled())
                }

                deviceHasNfc
            } ?: false

    private fun refreshCarousel(startAnimation: Boolean) {
        runOnUiThread {
            updateCarousel(startAnimation)
        }
    }

    /**
     * Returns quietly once the view is gone. The carousel is shown only on the reader child before
     * a tag is found and when the flow enables it; in every other case it is hidden and its
     * adapter detached.
     */
    private fun updateCarousel(startAnimation: Boolean) { // Avoid memory leaks
        if (binding == null) {
            return
        }

        if (startAnimation
                && displayedChild == 1 // Reader
                && !readStarted && flow is NFCFlowInterface && (flow as NFCFlowInterface).shouldShowInstructionCarousel
        ) {
            binding!!.nfcFragment.instructionCarousel.apply {
                // Inside apply, binding and adapter refer to the carousel's own binding and
                // adapter, not the fragment's.
                binding.vpCarousel.adapter = adapter

                visibility = View.VISIBLE
            }
        } else {
            binding!!.nfcFragment.instructionCarousel.apply {
                visibility = View.GONE

                binding.vpCarousel.adapter = null // Avoid memory leaks
            }
        }
    }

    /**
     * With a flow value of -1 the link never shows; 0 shows it whenever visibility is requested; N
     * shows it only after more than N attempts. Example: with 2, attempts 1 and 2 keep it hidden
     * and attempt 3 shows it.
     */
    private fun updateSkipReading(visibility: Boolean) {
        if (binding == null) return

        val flow = this.flow ?: return

        val allowedAttempts = (flow as NFCFlowInterface).allowSkipReadingAfterAttempts

        binding!!.nfcFragment.tvSkipReading.visibility =
                if (visibility
                        && allowedAttempts != -1 // Always required to read NFC, no fallback
                        && (allowedAttempts == 0 || nfcAttempts > allowedAttempts)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    /**
     * Runs once per fragment instance. It sends a read-process event only after a tag was found,
     * an animation or NFC finish event depending on the child, and the process event only when
     * track is true.
     */
    private fun trackCancelled(track: Boolean) {
        if (!cancelTracked) {
            cancelTracked = true

            if (readStarted) {
                trackEvent(NFCReadProcessFinished("cancelled"))
            }

            if (displayedChild == 0) { // Animation
                trackEvent(NFCAnimationFinished("cancelled"))
            } else {
                trackEvent(NFCFinished("cancelled"))
            }

            if (track) {
                trackEvent(NFCProcessFinished())
            }

            // Calls the base implementation directly, because this class's override routes back
            // into this method.
            super@NfcReadFragment.trackFragmentCancelledEvent()
        }
    }

    /**
     * On the reader child with instructions enabled, back returns to the animation and starts it.
     * Otherwise VIZ flows return to manual input, result, confirmation or a reset VIZ capture, in
     * that order of preference, and other flows cancel with USER_CANCELLED.
     */
    override fun backButtonPressed() {
        val shouldGoToSystemReader = displayedChild == 1 && viewModel.showNfcInstructions

        if (shouldGoToSystemReader) {
            switchScreen(0, true) // Go back to animation
        } else {
            ReadIDData.shouldPreventRemoveDocumentDialog = false

            val dataRepository = viewModel.readIdDataRepository
            val flow = dataRepository.flow

            if (flow is VIZFlowInterface) {
                val fragmentToSwitchTo = if (dataRepository.isManualInputUsed) {
                    viewModel.fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_MANUAL_INPUT)

                } else if (flow.shouldShowVIZResult) {
                    viewModel.fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_RESULT)

                } else if (flow.shouldShowVIZConfirmation) {
                    viewModel.fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_CONFIRMATION)

                } else {
                    // The repository data is reset only on the path that goes back to VIZ capture.
                    dataRepository.resetData(false, false)

                    viewModel.fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
                }

                // If no fragment class is registered for that step, nothing is navigated.
                fragmentToSwitchTo?.let {
                    viewModel.navigateTo(NavigationRequest.ToFragment(it, true))
                }
            } else {
                viewModel.navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED))
            }
        }
    }

    companion object {
        /**
         * Equals the animation child index, so NO_STATE also selects the animation screen and is
         * set as the animation view's text argument.
         */
        private const val NO_STATE = 0
        private const val INSTANCE_STATE_DISPLAYED_CHILD = "instance_state_displayed_child"
    }
}
