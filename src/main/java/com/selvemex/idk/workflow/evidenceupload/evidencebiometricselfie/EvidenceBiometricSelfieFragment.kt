/*
 * Hosts the biometric selfie capture screen of the evidence upload workflow. It embeds a
 * SelfieCaptureFragment as a child fragment, wires its callbacks to the view model and starts the
 * camera capture. It then turns view model state changes into overlay UI updates and workflow
 * events. onCreateView swaps the system bar colors before the view exists and onDestroyView
 * restores them. onViewCreated builds the binding, adds the child fragment once and starts
 * observing state, in that order.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings

import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseViewModelFragment2
import com.selvemex.idk.internal.BioLDResult
import com.selvemex.idk.internal.CameraScreenBinding2
import com.selvemex.idk.internal.FaceCaptureException
import com.selvemex.idk.internal.RetrySelfieCaptureAction
import com.selvemex.idk.internal.SelfieCaptureError
import com.selvemex.idk.internal.SelfieCaptureFragment
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.fadeOut
import com.selvemex.idk.internal.setBottomMargin
import com.selvemex.idk.internal.setFullscreen
import com.selvemex.idk.internal.setSystemBarColors
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.workflow.camera.ui.CameraButton
import com.selvemex.idk.views.RectangularOverlayView
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.text.DDYTextView

import dialog.MessageDialog

internal class EvidenceBiometricSelfieFragment : BaseViewModelFragment2<EvidenceBiometricSelfieViewModel>(
    R.layout.idk_fragment_biometric_selfie
) {
    companion object {
        /**
         * The capture fragment reads both values back from these argument keys.
         */
        fun newInstance(externalId: String, nfcDocumentData: LivenessNFCDocumentData?): EvidenceBiometricSelfieFragment =
            EvidenceBiometricSelfieFragment().apply {
                // The keys must match the ones getCaptureFragment reads. A null nfcDocumentData is
                // stored as a null parcelable and comes back as null.
                arguments = Bundle().apply {
                    putString("EXTERNAL_ID", externalId)
                    putParcelable("NFC_DOCUMENT_DATA", nfcDocumentData)
                }
            }
    }

    /**
     * Holds the activity's status bar color from before this screen recolored it, so onDestroyView
     * can restore it. It is 0 until onCreateView runs.
     */
    @ColorInt
    private var statusBarColor: Int = 0
    @ColorInt
    private var navigationBarColor: Int = 0
    /**
     * Filled once in onViewCreated. Every read of `binding` goes through this holder, so no view
     * access may happen before that point.
     */
    private val viewBindingHolder = ViewBindingHolder<CameraScreenBinding2>()
    /**
     * The view model is scoped to this fragment and created by a no-argument factory, so it
     * survives configuration changes together with its state.
     */
    override val viewModel: EvidenceBiometricSelfieViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory { EvidenceBiometricSelfieViewModel() }
    )

    /**
     * Confirming sends the Idle workflow event, the same event the cancel and permission-error
     * paths send.
     */
    override val onConfirm: () -> Unit = { sendWorkflowEvent(ViewState.Idle) }

    /**
     * Puts the screen back into its pre-capture layout and discards the captured bitmap. Clearing
     * the bitmap lets the next startCapture pass its null check and capture again. The clicked
     * view is not used.
     */
    private fun onRetakeClick(view: View) {
        bindViews(binding)
        val selfieCaptureFragment = getCaptureFragment()
        selfieCaptureFragment.capturedBitmap = null
        selfieCaptureFragment.presenter.cancelSession()
    }

    /**
     * Restores the initial layout: the title message with a medium bottom margin, the capture
     * button visible, and the top title and loading icon hidden. It runs at startup, on retake and
     * on the Failed state.
     */
    internal fun bindViews(binding: CameraScreenBinding2) {
        binding.messageText.setText(R.string.evidence_biometric_selfie_title)
        binding.messageText.fadeIn()
        // animateHintIn sets this margin back to 0, so the two methods move the message between
        // its resting and hint positions.
        binding.messageText.setBottomMargin(resources.getDimensionPixelSize(R.dimen.ddySpaceM))
        binding.titleText.visibility = View.GONE
        binding.titleText.fadeOut()
        binding.captureButton.fadeIn()
        binding.loadingIconView.fadeOut()
        // The loading icon's animation is cleared and the icon set to GONE outright, so a running
        // loading animation does not stay on screen after the fade.
        binding.loadingIconView.apply {
            clearAnimation()
            visibility = View.GONE
        }
    }

    private fun animateTopHintIn() {
        binding.titleText.fadeIn()
    }

    private fun onStartCaptureClick(view: View) {
        startCapture()
    }

    /**
     * Declining a prompt restarts capture instead of leaving the screen.
     */
    override fun onDeclined() {
        startCapture()
    }

    private fun animateHintIn() {
        // The 200 ms ChangeBounds transition animates the margin change below across the overlay.
        // The postDelayed call uses the same 200 ms, so the top title fades in only after the
        // message has moved.
        TransitionManager.beginDelayedTransition(binding.overlayView, ChangeBounds().apply {
            duration = 200
        })

        binding.messageText.setBottomMargin(0)
        binding.messageText.fadeIn()
        binding.titleText.visibility = View.VISIBLE

        binding.rootLayout.postDelayed({
            animateTopHintIn()
        }, 200)
    }

    private fun setClickListeners() {
        // The icon view acts as the retake control, and the capture button starts capture. Both
        // handlers ignore the view they receive.
        binding.iconView.setOnClickListener(::onRetakeClick)
        binding.captureButton.setOnClickListener(::onStartCaptureClick)
    }

    /**
     * Returns the child fragment registered under the SelfieCaptureFragment class name. If none is
     * registered yet, it builds a new one from the arguments. Until onViewCreated has added one,
     * each call returns a fresh unattached instance.
     */
    internal fun getCaptureFragment(): SelfieCaptureFragment {
        return (childFragmentManager.findFragmentByTag(SelfieCaptureFragment::class.simpleName) as? SelfieCaptureFragment)
            ?: SelfieCaptureFragment.SelfieCaptureFragmentFactory.create(
                requireArguments().getString("EXTERNAL_ID"),
                requireArguments().let { arguments ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        // On API 33 and later the typed getParcelable overload is used; older
                        // levels fall back to the deprecated untyped call.
                        arguments.getParcelable("NFC_DOCUMENT_DATA", LivenessNFCDocumentData::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        arguments.getParcelable<LivenessNFCDocumentData>("NFC_DOCUMENT_DATA")
                    }
                }
            )
    }

    internal val binding: CameraScreenBinding2
        get() = viewBindingHolder.getBinding()

    private fun startCapture() {
        // Setting Idle makes the observer fade out the capture button and message text before
        // recording begins.
        viewModel.state.value = ViewState.Idle
        val captureFragment = getCaptureFragment()

        // The view model receives the liveness result and drives the later states, such as Loading
        // and OnSelfiesComplete.
        val onSelfieCaptured: ((BioLDResult) -> Unit)? = { verificationData ->
            viewModel.onSelfieCaptured(verificationData)
        }

        val exceptionHandler: ((SelfieCaptureError) -> Unit)? = { error ->
            when (error) {
                is SelfieCaptureError.VerificationRemoteError -> {
                    // The error is dispatched on the wrapped cause. A cause not listed here is
                    // ignored.
                    when (val cause = error.error) {
                        is FaceCaptureException.LivenessLimitReached -> {
                            // When the fragment has no context, no dialog is shown and the error
                            // is dropped.
                            context?.let { ctx ->
                                MessageDialog(
                                    context = ctx,
                                    title = getString(R.string.evidence_biometric_selfie_too_many_attempts_dialog_title),
                                    icon = FontIcon("exclamation-circle"),
                                    message = getString(R.string.evidence_biometric_selfie_too_many_attempts_dialog_message),
                                    buttons = listOf(
                                        MessageDialog.DialogButton(
                                            label = getString(R.string.common_ok),
                                            style = MessageDialog.ButtonStyle.PRIMARY,
                                            onClick = { }
                                        )
                                    ),
                                    customButtons = listOf(
                                        DDYButtonSecondary(ctx).apply {
                                            setupAsContactCustomerService(ctx, this) { }
                                        },
                                    )
                                ).show()
                            }
                        }

                        is FaceCaptureException.LivenessOtherError -> {
                            // The view model is told first, and then the workflow is sent Paused.
                            viewModel.handleTimeout()
                            sendWorkflowEvent(ViewState.Paused)
                        }

                        // SelfieTooLarge is matched by equality, not by type, so it is a single
                        // object. Its dialog offers a retry through RetrySelfieCaptureAction or a
                        // cancel that sends Idle.
                        FaceCaptureException.SelfieTooLarge -> {
                            context?.let { ctx ->
                                MessageDialog(
                                    context = ctx,
                                    title = getString(R.string.common_recording_too_big_dialog_title),
                                    icon = FontIcon("exclamation-circle"),
                                    message = getString(R.string.common_recording_too_big_dialog_message),
                                    buttons = listOf(
                                        MessageDialog.DialogButton(
                                            label = getString(R.string.common_try_again),
                                            style = MessageDialog.ButtonStyle.PRIMARY,
                                            onClick = RetrySelfieCaptureAction(this)
                                        ),
                                        MessageDialog.DialogButton(
                                            label = getString(R.string.common_cancel),
                                            style = MessageDialog.ButtonStyle.SECONDARY,
                                            onClick = {
                                                sendWorkflowEvent(ViewState.Idle)
                                            }
                                        )
                                    ),
                                    customButtons = listOf(
                                        DDYButtonSecondary(ctx).apply {
                                            setupAsContactCustomerService(ctx, this) { }
                                        },
                                    )
                                ).show()
                            }
                        }

                        is FaceCaptureException.OtherSdkError -> {
                            // Retry calls startCapture again, which reinstalls these same
                            // handlers. Cancel fails the workflow with the whole
                            // SelfieCaptureError, not just its cause.
                            showErrorDialog(
                                error = cause.error,
                                onCancelClick = {
                                    sendWorkflowEvent(ViewState.Failure(error))
                                },
                                onRetryClick = {
                                    startCapture()
                                }
                            )
                        }
                    }
                }

                is SelfieCaptureError.CameraPermissionError -> {
                    // A camera permission error does not show a dialog here. It only returns the
                    // Idle workflow event.
                    sendWorkflowEvent(ViewState.Idle)
                }
            }
        }

        // Starts the capture timeout and switches to the recording state.
        val onFinished: (() -> Unit) = {
            viewModel.handleMovementFinished()
        }

        // This is assigned to the capture fragment's onFinished below. The local onFinished is
        // instead handed to onImageCaptured, so the two are called at different points.
        val onProcessingStarted: (() -> Unit) = {
            viewModel.handleProcessingStarted()
        }

        // Listening starts before the bitmap check, so it also starts when a previous bitmap is
        // still held.
        captureFragment.presenter.listener.startListening()

        // Callbacks are installed and a new frame is captured only when no bitmap is held. After
        // retake, Failed or TimedOut clear the bitmap, this branch runs again.
        if (captureFragment.capturedBitmap == null) {
            captureFragment.onSelfieCaptured = onSelfieCaptured
            captureFragment.onError = exceptionHandler
            captureFragment.onFinished = onProcessingStarted
            captureFragment.presenter.uploading = true
            // The overlay icon is hidden and its bitmap dropped so no earlier image shows over the
            // live preview.
            captureFragment.viewBinding.overlayIcon.visibility = View.GONE
            captureFragment.viewBinding.overlayIcon.setImageBitmap(null)
            // Once the preview has captured, onImageCaptured receives onFinished, which reports
            // the finished movement to the view model.
            captureFragment.viewBinding.cameraPreview.capture {
                captureFragment.onImageCaptured(onFinished)
            }
        }
    }

    /**
     * Maps each view model state to UI changes and, for the terminal states, to workflow events.
     * The observer is tied to the view lifecycle, so it stops with the view.
     */
    fun observeViewModelEvents() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.OnSelfiesComplete -> {
                    // The success event bundles the pictures and the recording with the overlay
                    // window's crop coordinates, read from the view at that moment.
                    sendWorkflowEvent(
                        ViewState.Success(
                            UploadStep.SelfieCaptured(
                                state.pictures,
                                binding.overlayView.getWindowCropordinates(),
                                state.selfieRecording
                            )
                        )
                    )
                }

                is ViewState.Failed -> {
                    // Failure drops the captured bitmap, cancels the capture session and restores
                    // the initial layout, the same steps as retake.
                    val selfieCaptureFragment = getCaptureFragment()
                    selfieCaptureFragment.capturedBitmap = null
                    selfieCaptureFragment.presenter.cancelSession()
                    bindViews(binding)
                }

                ViewState.Idle -> {
                    binding.captureButton.fadeOut()
                    binding.messageText.fadeOut()
                }

                is ViewState.Paused -> {
                    // The screen shows the movement hint, removes the loading indicator and resets
                    // the presenter so capture can begin again.
                    binding.messageText.setText(R.string.evidence_biometric_selfie_copy_movement)
                    animateHintIn()
                    binding.loadingIconView.fadeOut()
                    binding.loadingIconView.apply {
                        clearAnimation()
                        visibility = View.GONE
                    }

                    getCaptureFragment().presenter.apply {
                        reset()
                        // If an upload was in progress, the listener is stopped first, so the
                        // following startListening always starts a fresh listening run.
                        if (uploading) {
                            listener.stopListening()
                        }
                        listener.startListening()
                    }
                }

                is ViewState.Loading -> {
                    // Processing swaps the message for a processing title in the top hint and
                    // starts the loading indicator.
                    binding.captureButton.fadeOut()
                    animateHintIn()
                    binding.titleText.setText(R.string.evidence_selfie_camera_processing_live_movement)
                    binding.messageText.fadeOut()
                    binding.loadingIconView.fadeIn()
                    binding.loadingIconView.startLoading()
                }

                // Recording only updates the hint text and animates it in; no workflow event is
                // sent.
                ViewState.Recording -> {
                    binding.messageText.setText(R.string.evidence_biometric_selfie_copy_movement)
                    animateHintIn()
                }

                is ViewState.TimedOut -> {
                    // Timeout clears the capture the same way Failed does, then passes TimedOut on
                    // to the workflow instead of rebinding the views.
                    val selfieCaptureFragment = getCaptureFragment()
                    selfieCaptureFragment.capturedBitmap = null
                    selfieCaptureFragment.presenter.cancelSession()
                    sendWorkflowEvent(ViewState.TimedOut)
                }

                else -> Unit
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The current bar colors must be saved before setSystemBarColors overwrites them.
        // Otherwise onDestroyView would restore the overlay color.
        statusBarColor = requireActivity().window.statusBarColor
        navigationBarColor = requireActivity().window.navigationBarColor
        val padColor =
            ContextCompat.getColor(requireContext(), R.color.ddyDocumentCameraViewOverlayBackgroundColor)
        requireActivity().setSystemBarColors(padColor, padColor)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the colors saved in onCreateView, then reports the view's destruction to the
        // view model.
        requireActivity().setSystemBarColors(statusBarColor, navigationBarColor)
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onPause() {
        super.onPause()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnPause)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model sees OnCreateView before the base class runs its own onViewCreated.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Looks up every required view of the layout and fails on the first missing one.
        val createBinding: () -> CameraScreenBinding2 = bind@{
            // `id` always holds the ID currently being looked up. When a lookup fails, the
            // exception names that view. For example, if camera_overlay is missing, the error
            // reports camera_overlay.
            var id = R.id.back_icon
            val backIcon = ViewBindings.findChildViewById<DDYFontIconTextView>(view, id)
            if (backIcon != null) {
                id = R.id.biold_container
                val bioldContainer = ViewBindings.findChildViewById<FrameLayout>(view, id)
                if (bioldContainer != null) {
                    id = R.id.camera_button
                    val cameraButton = ViewBindings.findChildViewById<CameraButton>(view, id)
                    if (cameraButton != null) {
                        id = R.id.camera_overlay
                        val cameraOverlay = ViewBindings.findChildViewById<RectangularOverlayView>(view, id)
                        if (cameraOverlay != null) {
                            id = R.id.loading_indicator
                            val loadingIndicator = ViewBindings.findChildViewById<DDYLoadingFontIconTextView>(view, id)
                            if (loadingIndicator != null) {
                                id = R.id.top_hint
                                val topHint = ViewBindings.findChildViewById<DDYTextView>(view, id)
                                if (topHint != null) {
                                    id = R.id.top_title
                                    val topTitle = ViewBindings.findChildViewById<DDYTextView>(view, id)
                                    if (topTitle != null) {
                                        // The root view is cast to FrameLayout, so the layout's
                                        // root must be one.
                                        return@bind CameraScreenBinding2(
                                            view as FrameLayout,
                                            backIcon,
                                            bioldContainer,
                                            cameraButton,
                                            cameraOverlay,
                                            loadingIndicator,
                                            topHint,
                                            topTitle
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // The binding has to exist before anything below reads `binding`, including the container
        // ID at the add step.
        viewBindingHolder.setBinding(createBinding())

        // On recreation the child fragment manager restores the capture fragment itself. Adding it
        // only on a fresh start avoids a duplicate, and getCaptureFragment then finds the restored
        // one by tag.
        if (savedInstanceState == null) {
            childFragmentManager.commitNow {
                // commitNow attaches the fragment synchronously, so later findFragmentByTag calls
                // return this instance rather than building a new one.
                add(binding.previewContainer.id, getCaptureFragment(), SelfieCaptureFragment::class.simpleName)
            }
        }

        setFullscreen(false)

        // Listeners and the observer are set up before bindViews applies the initial layout.
        setClickListeners()
        observeViewModelEvents()
        bindViews(binding)
    }
}
