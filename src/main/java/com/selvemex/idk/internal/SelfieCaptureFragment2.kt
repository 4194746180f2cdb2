/*
 * Full-screen selfie camera step. It captures pictures through the camera preview and sends them
 * on as a workflow event. onCreateView inflates the layout and records the current system bar
 * colours before overriding them, and onDestroyView puts them back. onViewCreated wires the
 * overlay buttons and observes the view model so the overlay follows the capture state. When
 * picture UUIDs arrive, they are packed with the overlay's window coordinates into a
 * SelfieCaptured event. Only the MANUAL selfie type has a view model, and any other type throws
 * when the view model is first read.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.selvemex.idk.R
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.sdk.SelfieType
import java.util.UUID

internal class SelfieCaptureFragment2 : CameraPreviewFragment.AnalysisCameraFragment() {
    private val viewBindingHolder = ViewBindingHolder<SelfieCameraBinding>()
    /**
     * Built on first access. selfieType is read then, so missing arguments or an unsupported type
     * fail at that point.
     */
    private val viewModelLazy = lazyViewModel<CameraPreviewViewModel> {
        when (selfieType) {
            SelfieType.MANUAL -> CameraPreviewViewModel(2, true)
            else -> throw IllegalArgumentException("SelfieType not (yet) supported")
        }
    }
    /**
     * Sends an empty result rather than a success. onConfirm is set to this action.
     */
    private val cancelAction: () -> Unit = {
        sendWorkflowEvent(SolutionResult4.Empty)
    }

    private val viewBinding: SelfieCameraBinding
        get() = viewBindingHolder.binding

    // The selfie type is passed in the fragment arguments under key "a"
    private val selfieType: SelfieType
        get() {
            // requireArguments throws if the fragment has no arguments.
            val bundle = requireArguments()
            // API 33 and later use the typed getSerializable. Older versions use the untyped call
            // and a nullable cast.
            val serializable = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("a", SelfieType::class.java)
            } else {
                bundle.getSerializable("a") as SelfieType?
            }
            // Throws IllegalStateException when no selfie type is stored.
            return checkNotNull(serializable)
        }

    override val viewModel: CameraPreviewViewModel
        get() = viewModelLazy.value

    override val onConfirm: () -> Unit = cancelAction

    /**
     * Holds the status bar colour that was shown before this screen. It stays 0 until onCreateView
     * records it.
     */
    @ColorInt
    private var statusBarColor: Int = 0

    @ColorInt
    private var navigationBarColor: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return viewBindingHolder.bind(CameraSelfieLayoutFactory(inflater, container)).root.also {
            setFullscreen(animated = false)
            // Both colours must be read before setSystemBarColors below changes them. Otherwise
            // onDestroyView would restore the overlay colour instead of the earlier one.
            statusBarColor = requireActivity().window.statusBarColor
            navigationBarColor = requireActivity().window.navigationBarColor

            val economyColor =
                ContextCompat.getColor(requireContext(), R.color.ddyDocumentCameraViewOverlayBackgroundColor)
            requireActivity().setSystemBarColors(statusBarColor = economyColor, navigationBarColor = economyColor)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the colours recorded in onCreateView.
        requireActivity().setSystemBarColors(statusBarColor = statusBarColor, navigationBarColor = navigationBarColor)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        observeViewModelEvents()
    }

    override fun onUuidsReceived(pictures: List<UUID>) {
        val overlay = viewBinding.selfieOverlay
        // The overlay's window coordinates are sent with the pictures, and the last argument of
        // the event is left null.
        val windowCoordinates = overlay.getWindowCropordinates()
        val uploadEvent: UploadStep.SelfieCaptured = UploadStep.SelfieCaptured(pictures, windowCoordinates, null)
        sendWorkflowEvent(SolutionResult4.Success(uploadEvent))
    }


    override fun getCameraPreviewView(): CameraPreviewView = viewBinding.previewView

    override fun getPreviewImageView(): ImageView = viewBinding.image

    private fun observeViewModelEvents() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        // OnPicturesComplete changes nothing in the overlay.
        viewModelLazy.value.state.observe(viewLifecycleOwner) { event ->
            when (event) {
                is PictureEvent.OnPictureCancelled -> viewBinding.selfieOverlay.showCameraButton()
                is PictureEvent.OnSavingPicture -> viewBinding.selfieOverlay.hideOverlay()
                is PictureEvent.OnNextPicture -> viewBinding.selfieOverlay.animateBorder()
                is PictureEvent.OnPicturesComplete -> Unit
            }
        }
    }

    private fun bindClickListeners() {
        // The back icon does not leave directly. It shows the default confirm dialog first.
        viewBinding.selfieOverlay.viewBinding.backIcon.setOnClickListener { showDefaultConfirmDialog() }


        viewBinding.selfieOverlay.setOnPictureButtonClickListener {
            // A new validator is built on each tap. Its analysis of the preview's
            // pictureAnalysisFlow is handed to the view model's onCapturePhoto.
            val validator = DetectorWithHighResBitmap(BitmapMatcher(), TakePictureLambda(this))
            viewModelLazy.value.onCapturePhoto(validator.analyze(getCameraPreviewView().pictureAnalysisFlow))
        }
    }
}
