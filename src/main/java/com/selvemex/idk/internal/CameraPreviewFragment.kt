package com.selvemex.idk.internal

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import java.util.UUID

internal typealias OnInitialisationError = (Exception) -> Unit

internal abstract class CameraPreviewFragment: BaseViewModelFragment2<CameraPreviewViewModel>() {
    /**
     * Lazy, so PageAdapter is first built when a permission request or result needs it.
     */
    private val cameraPermissionLazy: Lazy<PageAdapter> = lazy { PageAdapter(this) }

    val notAvailableDialogConfig = DialogContent(
        titleRes = R.string.common_camera_not_available_dialog_title,
        messageRes = R.string.common_camera_not_available_dialog_message,
        icon = FontIcon("camera-slash"),
        positiveTextRes = R.string.common_try_again,
        negativeTextRes = R.string.common_cancel,
    )

    private fun observeViewModelEvents() {
        // Bound to viewLifecycleOwner, so observers are removed with the view and not stacked when
        // the view is recreated.
        viewModel.state.observe(viewLifecycleOwner) { event: PictureEvent ->
            when (event) {
                is PictureEvent.OnNextPicture -> getPreviewImageView().fadeOut()
                is PictureEvent.OnPictureCancelled -> Unit
                is PictureEvent.OnPicturesComplete -> onUuidsReceived(event.pictures)
                is PictureEvent.OnSavingPicture -> getPreviewImageView().apply {
                    // The bitmap is set before fading in, so the new picture is what becomes
                    // visible.
                    setImageBitmap(event.bitmap)
                    fadeIn()
                }
            }
        }
    }

    fun checkCameraPermission() {
        // When the camera is disabled by the device policy, no permission is requested and the
        // camera is never started.
        if (requireContext().getSystemService(DevicePolicyManager::class.java)?.getCameraDisabled(null) == true) {
            return
        }

        // If permission is granted, the camera starts with CameraNotAvailableDialogHandler as its
        // error callback. If it is refused, the not-available dialog is shown.
        cameraPermissionLazy.value.requestPermission(
            onPositiveAction = { startCamera(CameraNotAvailableDialogHandler(this)) },
            onNegativeAction = { showNotAvailableDialog() }
        )
    }

    /**
     * Shows the camera-not-available dialog, as when the camera fails to start.
     */
    fun showNotAvailableDialog() {
        CameraNotAvailableDialogHandler(this).invoke(IllegalStateException("Camera permission refused"))
    }

    /**
     * The dialog's try-again button: asks for the camera permission again.
     */
    fun invokeHandler() {
        InvokeHandlerAction(this).invoke()
    }

    /**
     * The dialog's cancel button: leaves the camera as its close button does.
     */
    fun navigateBack() {
        onConfirm.invoke()
    }

    /**
     * Shows the camera preview again after the close dialog was declined.
     */
    fun restartPreview() {
        getCameraPreviewView().startFadeIn()
    }

    /**
     * Starts the camera; the provided [OnInitialisationError] is invoked if initialisation fails.
     */
    abstract fun startCamera(onInitialisationError: OnInitialisationError): Unit

    /**
     * Called with the ids of the uploaded pictures once the view model reports them.
     */
    abstract fun onUuidsReceived(uuids: List<UUID>): Unit

    /**
     *  Implementations of this method should return an ImageView which is shown and animated
     *  while pictures are captured, as feedback to the user.
     */
    abstract fun getPreviewImageView(): ImageView

    /**
     * Implementations of this method should return a [CameraPreviewView] which will be used to
     * display the camera and capture pictures.
     */
    abstract fun getCameraPreviewView(): CameraPreviewView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is dispatched before super and before observers and the permission check,
        // so the view model is ready for them.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        observeViewModelEvents()

        checkCameraPermission()
    }

    /**
     * Final so subclasses cannot skip passing results to the permission adapter.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Unit {
        super.onActivityResult(requestCode, resultCode, data)
        cameraPermissionLazy.value.onResult(requestCode, resultCode)
    }

    /**
     * Final for the same reason: permission results must reach the adapter for the camera to
     * start.
     */
    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) : Unit {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraPermissionLazy.value.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView(): Unit {
        super.onDestroyView()
        // OnDestroyView is dispatched after super, the mirror of the order used in onViewCreated.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * A specialised base fragment for image capture use cases that use [CameraPreviewView]s
     * for camera handling.
     */
    abstract class CaptureCameraFragment: CameraPreviewFragment() {
        /**
         * Sets up picture capture only.
         */
        override fun startCamera(onInitialisationError: OnInitialisationError): Unit {
            getCameraPreviewView().initialise(
                display = requireActivity().windowManager.defaultDisplay,
                lifecycleOwner = this,
                onInitialisationError = onInitialisationError,
                CameraPreviewView.PictureUseCase.PICTURE_CAPTURE,
            )
        }
    }

    /**
     * A specialised base fragment for image capture and image analysis
     * use cases that use [CameraPreviewView]s for camera handling.
     */
    abstract class AnalysisCameraFragment : CaptureCameraFragment() {
        /**
         * Adds picture analysis to capture. Final, so subclasses keep both use cases.
         */
        final override fun startCamera(onInitialisationError: OnInitialisationError): Unit {
            getCameraPreviewView().initialise(
                display = requireActivity().windowManager.defaultDisplay,
                lifecycleOwner = this,
                onInitialisationError = onInitialisationError,
                CameraPreviewView.PictureUseCase.PICTURE_CAPTURE,
                CameraPreviewView.PictureUseCase.PICTURE_ANALYSIS,
            )
        }
    }
}
