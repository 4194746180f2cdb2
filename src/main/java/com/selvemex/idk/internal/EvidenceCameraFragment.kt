/*
 * Shows a camera preview for photographing an identity document and reports the captured pictures
 * as a workflow success. The EvidenceType in the arguments drives everything: newInstance stores
 * it, getEvidenceType reads it back, the view model factory derives the picture count from it, and
 * onViewCreated picks the overlay layout from it. Picture UUIDs arrive in onUuidsReceived and are
 * sent with the overlay's crop coordinates, while onConfirm sends Pending instead.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceProvider
import com.selvemex.sdk.EvidenceType
import java.util.UUID

internal class EvidenceCameraFragment : CameraPreviewFragment.CaptureCameraFragment() {

    companion object {
        fun newInstance(evidenceType: EvidenceType) =
            EvidenceCameraFragment().apply {
                // The key "a" must match the one getEvidenceType reads.
                arguments = Bundle().apply { putParcelable("a", evidenceType) }
            }
    }

    val viewBindingHolder = ViewBindingHolder<CameraBinding>()
    /**
     * Assigned in onViewCreated from the inflated stub; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var evidenceCameraOverlay: CameraOverlayView<*>

    val cameraPreviewViewModel by viewModels<CameraPreviewViewModel> {
        ViewModelProviderFactory2 {
            val type = getEvidenceType()
            // This runs when the view model is first accessed, so an Unknown provider fails with
            // IllegalArgumentException at that point.
            require(type.provider !is EvidenceProvider.Unknown) { "Evidence type not supported" }
            // NFC needs 0 pictures, a passport 1, and a driving licence or EU identity card 2.
            val pictureCount = when (type.method) {
                EvidenceMethod.NFC -> 0
                EvidenceMethod.PHOTO -> when (type.documentType) {
                    EvidenceDocumentType.PASSPORT -> 1
                    EvidenceDocumentType.DRIVING_LICENCE, EvidenceDocumentType.IDENTITY_CARD_EU -> 2
                }
            }
            // The second argument is true only for the PHOTO method.
            CameraPreviewViewModel(pictureCount, getEvidenceType().method == EvidenceMethod.PHOTO)
        }
    }

    val cancelAction: () -> Unit = {
        sendWorkflowEvent(SolutionStatus.Pending)
    }

    override fun onUuidsReceived(pictures: List<UUID>) {
        // The overlay is only set in onViewCreated, so this relies on the view having been
        // created.
        val cropCoordinates = evidenceCameraOverlay.getWindowCropordinates()

        UploadStep.Pictures(pictures, cropCoordinates).also {
            sendWorkflowEvent(SolutionStatus.Success(it))
        }
    }

    /**
     * Confirming reuses cancelAction, so it sends Pending rather than a result.
     */
    override val onConfirm: () -> Unit
        get() = cancelAction

    override fun onDeclined() {
        restartPreview()
    }

    override val viewModel: CameraPreviewViewModel
        get() = cameraPreviewViewModel

    override fun getCameraPreviewView(): CameraPreviewView {
        return viewBindingHolder.binding.cameraPreviewView
    }

    override fun getPreviewImageView(): ImageView {
        return viewBindingHolder.binding.frozenImageView
    }

    fun setupListeners() {
        viewBindingHolder.binding.backIcon.setOnClickListener { showDefaultConfirmDialog() }

        evidenceCameraOverlay.setOnPictureButtonClickListener {
            // Each tap passes the preview's capture flow to the view model to start capturing.
            cameraPreviewViewModel.startCapture(getCameraPreviewView().captureFlow())
        }
    }

    fun getEvidenceType(): EvidenceType {
        val bundle = requireArguments()
        // API 33 added the typed getParcelable, and older versions use the untyped one with the
        // cast below. A missing argument throws IllegalStateException from checkNotNull, and a
        // wrong type throws ClassCastException.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("a", EvidenceType::class.java)
        } else {
            bundle.getParcelable<Parcelable>("a")
        }
        return checkNotNull(parcelable) as EvidenceType
    }

    fun observeViewModelEvents() {
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. Saving
        // hides the overlay, a cancelled picture brings the button back, the next picture animates
        // the border, and completion leaves the overlay unchanged.
        cameraPreviewViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PictureEvent.OnSavingPicture -> evidenceCameraOverlay.hideOverlay()

                is PictureEvent.OnPictureCancelled -> evidenceCameraOverlay.showCameraButton()

                is PictureEvent.OnNextPicture -> evidenceCameraOverlay.animateBorder()

                is PictureEvent.OnPicturesComplete -> Unit
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBindingHolder.binding = CameraBindingInflater(inflater, container)()
        val initView = viewBindingHolder.binding.root

        attachActionbar(activity, animated = false)
        return initView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBindingHolder.binding.overlayViewStub.apply {
            // The overlay layout follows the same split by method and document type as the picture
            // count.
            layoutResource = when (getEvidenceType().method) {
                EvidenceMethod.NFC -> R.layout.idk_view_stub_other_evidence_overlay
                EvidenceMethod.PHOTO -> {
                    when (getEvidenceType().documentType) {
                        EvidenceDocumentType.PASSPORT -> R.layout.idk_view_stub_passport_overlay
                        EvidenceDocumentType.DRIVING_LICENCE, EvidenceDocumentType.IDENTITY_CARD_EU -> R.layout.idk_view_stub_cards_overlay
                    }
                }
            }

            // Inflating replaces the stub, and the root of each layout must be a CameraOverlayView
            // or this cast throws. Overlays that also implement EvidenceTypeSetter receive the
            // evidence type.
            evidenceCameraOverlay = inflate() as CameraOverlayView<*>

            (evidenceCameraOverlay as? EvidenceTypeSetter)?.setEvidenceTypeType(getEvidenceType())
        }

        // Called after the overlay is inflated, because both methods use evidenceCameraOverlay.
        setupListeners()
        observeViewModelEvents()
    }
}
