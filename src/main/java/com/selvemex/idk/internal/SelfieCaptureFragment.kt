/*
 * Runs a selfie liveness capture through a presenter and reports the outcome through callbacks the
 * host can set. The factory stores an external login id and optional NFC document data in the
 * arguments, and onViewCreated reads them back to build the presenter, starting it only on
 * non-emulator devices. Camera frames reach bindFrameListener, which waits for a cached remote
 * result and then dispatches by presenter state to exactly one task. Before each task it sets the
 * state to PROCESSING, so later frames fall into the empty branch while that state holds. Selfies,
 * errors and completion go out through onSelfieCaptured, onError and onFinished.
 */
package com.selvemex.idk.internal

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.camera.core.ImageProxy
import com.selvemex.bioldsdk.base.camera.DDYPreviewView
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData

internal class SelfieCaptureFragment : Fragment(), SelfieCaptureContract {

  internal lateinit var presenter: SelfieCaptureFragmentPresenter

  /**
   * Reset to null after each selfie is handed to onSelfieCaptured.
   */
  var capturedBitmap: Bitmap? = null

  private val viewBindingHolder = ViewBindingHolder<FacePreviewBinding>()
  /**
   * Reads the binding set in onCreateView, so use it only while the view exists.
   */
  internal val viewBinding get() = viewBindingHolder.binding

  /**
   * The host sets these to receive results, and each one is skipped when it is null.
   */
  var onSelfieCaptured: ((BioLDResult) -> Unit)? = null
  var onError: ((SelfieCaptureError) -> Unit)? = null
  var onFinished: (() -> Unit)? = null

  object SelfieCaptureFragmentFactory {
    fun create(externalLoginId: String?, documentData: LivenessNFCDocumentData?) =
      SelfieCaptureFragment().apply {
        // Either value may be null; initPresenter reads both back under the same keys.
        arguments = Bundle().apply {
          putString(EXTERNAL_ID_ARG, externalLoginId)
          putParcelable(NFC_DOCUMENT_DATA_ARG, documentData)
        }
      }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    viewBindingHolder.setBinding(FacialRecognitionViewFactory(inflater)())
    return viewBindingHolder.binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases the camera preview every time the view is torn down, while the binding is still
    // reachable.
    viewBinding.cameraPreview.release()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    when (requestCode) {
      REQUEST_CAMERA_PERMISSION -> {
        // An empty result array, as happens when the request is interrupted, counts as a denial.
        if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          presenter.resume()
        } else {
          presenter.deniedCameraPermission()
        }
      }
    }
  }

  private fun initPresenter() {
    val externalLoginId = requireArguments().getString(EXTERNAL_ID_ARG)
    val nfcDocumentData: LivenessNFCDocumentData? =
      with(requireArguments()) {
        // API 33 added the type-checked getParcelable, so older versions fall back to the
        // deprecated untyped overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          getParcelable(NFC_DOCUMENT_DATA_ARG, LivenessNFCDocumentData::class.java)
        } else {
          @Suppress("DEPRECATION")
          getParcelable(NFC_DOCUMENT_DATA_ARG)
        }
      }

    presenter = SelfieCaptureFragmentPresenter(this, externalLoginId, nfcDocumentData)

    // On an emulator the presenter is still built, but start and stopCapture are never called.
    if (!ServicesInjector.lock.getInstance().deviceCapabilities.isEmulator()) {
      presenter.start()
      presenter.stopCapture()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initPresenter()
    // Keeps this fragment instance across configuration changes; initPresenter still runs again
    // for each new view.
    retainInstance = true
  }

  /**
   * The handler for the high-resolution picture: it caches the picture in the presenter.
   */
  fun onImageCaptured(onFinished: (() -> Unit)?): (ImageProxy) -> Unit = ImageCaptureHandler(this, onFinished)

  /**
   * Sends the recording and picture of an attempt whose liveness check failed once more.
   */
  fun onSelfieRetrySubmit(selfieRecording: ByteArray, highResSelfieAsJpg: ByteArray) {
    presenter.submit(selfieRecording, highResSelfieAsJpg)
  }

  override fun handleSelfie(selfie: BioLDResult) {
    resetOverlay()
    onSelfieCaptured?.invoke(selfie)
    // Dropped after delivery so that the fragment no longer holds the bitmap.
    capturedBitmap = null
  }

  override fun startFrameRecording(selfieRecordingConsumer: SelfieCaptureContract.SelfieRecordingConsumer) {
    val previewView = viewBinding.cameraPreview

    previewView.clearImageAnalyzer()

    previewView.finish { data: ByteArray ->
      selfieRecordingConsumer.accept(data)
    }
  }

  override fun onCameraFailed() {
    onError?.invoke(SelfieCaptureError.CameraPermissionError)
  }

  override fun requestCameraPermission() {
    val cameraPermission = Manifest.permission.CAMERA
    val permission = ContextCompat.checkSelfPermission(requireActivity(), cameraPermission)
    // Asks only when the permission is not yet granted; otherwise it resumes at once, which is the
    // same path a grant takes in onRequestPermissionsResult.
    if (permission != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(arrayOf(cameraPermission), REQUEST_CAMERA_PERMISSION)
    } else {
      presenter.resume()
    }
  }

  override fun bindPreview() {
    DDYPreviewView.configureUseCases(viewBinding.cameraPreview, viewLifecycleOwner, requireActivity().windowManager.defaultDisplay)
  }

  override fun bindFrameListener() {
    val camera = viewBinding.cameraPreview

    camera.startFrameAnalysis {
      // Frames that arrive before the presenter holds a cached remote result are ignored entirely.
      if (presenter.hasCachedRemoteResult())
        when (presenter.state) {
          SelfieCaptureFragmentPresenter.ContinuityState.VERIFY_SELFIE -> {
            presenter.state = SelfieCaptureFragmentPresenter.ContinuityState.PROCESSING
            presenter.runTask(
              presenter.createQrCodeScanCheck(it),
              presenter.createQRCodeCallback(),
              presenter.createQRCodeFailure()
            )
          }
          SelfieCaptureFragmentPresenter.ContinuityState.TAKE_SELFIE -> {
            presenter.state = SelfieCaptureFragmentPresenter.ContinuityState.PROCESSING
            presenter.runTask(
              presenter.createTakeSelfieTask(it),
              presenter.createTakeSelfieCallback(it),
              presenter.createTakeSelfieFailure()
            )
          }
          SelfieCaptureFragmentPresenter.ContinuityState.RESET_PIPELINE -> {
            presenter.state = SelfieCaptureFragmentPresenter.ContinuityState.PROCESSING
            presenter.runTask(
              presenter.createResetPipelineTask(it),
              presenter.createResetPipelineCallback(it),
              presenter.createResetPipelineFailure()
            )
          }
          else -> {}
      }
    }
  }

  override fun resetOverlay() {
    viewBinding.headOverlay.hideCorrectHeadSizeAndPosition()
    viewBinding.headOverlay.resetOverlay()
  }

  override fun showRandomDirection() {
    val field = viewBinding.headOverlay
    field.showCorrectHeadSizeAndPosition()
    // The range is inclusive, so each of the four directions is equally likely and every when
    // branch is reachable; for example, a value of 2 shows the right arrow.
    when ((0..3).random()) {
      0 -> field.showGoLeftDirection()
      1 -> field.showGoUpDirection()
      2 -> field.showGoRightDirection()
      3 -> field.showGoDownDirection()
    }
  }

  override fun handleError(error: SelfieCaptureError.VerificationRemoteError) {
    onError?.invoke(error)
  }

  override fun notifyFinished() {
    onFinished?.invoke()
  }

  companion object {
    /**
     * Only this request code is handled in onRequestPermissionsResult, and any other code is
     * ignored.
     */
    private const val REQUEST_CAMERA_PERMISSION = 0
    private const val EXTERNAL_ID_ARG = "EXTERNAL_ID"
    private const val NFC_DOCUMENT_DATA_ARG = "NFC_DOCUMENT_DATA"
  }
}
