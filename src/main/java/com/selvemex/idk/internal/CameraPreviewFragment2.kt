package com.selvemex.idk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import java.util.UUID

/**
 * Captures the pages of a letter (the attachments). The page count chooses the overlay's page
 * indicator; the pages taken go out as WorkflowEvents.Success with the overlay's crop.
 */
internal class CameraPreviewFragment2 : CameraPreviewFragment.CaptureCameraFragment() {

    private val viewBindingHolder = ViewBindingHolder<FragmentBinding>()

    private val viewBinding: FragmentBinding
        get() = viewBindingHolder.binding

    /** The number of pages of the letter, under argument "a". */
    private val totalPages: Int
        get() = requireArguments().getInt(ARG_TOTAL_PAGES)

    /** Whether this letter was found by scanning its QR code, under argument "b". */
    private val fromLetterScan: Boolean
        get() = requireArguments().getBoolean(ARG_FROM_LETTER_SCAN)

    private val cameraPreviewViewModel by lazyViewModel { CameraPreviewViewModel(totalPages, true) }

    override val viewModel: CameraPreviewViewModel
        get() = cameraPreviewViewModel

    /**
     * Confirming the close dialog stops the upload.
     */
    override val onConfirm: () -> Unit = { sendWorkflowEvent(WorkflowEvents.Retry) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBindingHolder.binding = AttachmentsViewInflater(inflater, container).invoke()
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val overlay = viewBinding.overlay
        overlay.setNumberOfPages(totalPages)

        // Back after a scanned letter ends the step with the letters taken so far.
        viewBinding.backIcon.setOnClickListener { sendWorkflowEvent(WorkflowEvents.Back(fromLetterScan)) }
        overlay.setOnPictureButtonClickListener {
            cameraPreviewViewModel.startCapture(getCameraPreviewView().captureFlow())
        }

        cameraPreviewViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PictureEvent.OnSavingPicture -> overlay.hideOverlay()
                is PictureEvent.OnPictureCancelled -> overlay.showCameraButton()
                is PictureEvent.OnNextPicture -> overlay.animateBorder()
                is PictureEvent.OnPicturesComplete -> Unit
            }
        }
    }

    override fun onUuidsReceived(uuids: List<UUID>) {
        sendWorkflowEvent(WorkflowEvents.Success(uuids, viewBinding.overlay.getWindowCropordinates()))
    }

    override fun getCameraPreviewView(): CameraPreviewView = viewBinding.frozenPreviewView

    override fun getPreviewImageView(): ImageView = viewBinding.frozenImageView

    companion object {
        private const val ARG_TOTAL_PAGES = "a"
        private const val ARG_FROM_LETTER_SCAN = "b"

        fun newInstance(totalPages: Int, fromLetterScan: Boolean) =
            CameraPreviewFragment2().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TOTAL_PAGES, totalPages)
                    putBoolean(ARG_FROM_LETTER_SCAN, fromLetterScan)
                }
            }
    }
}
