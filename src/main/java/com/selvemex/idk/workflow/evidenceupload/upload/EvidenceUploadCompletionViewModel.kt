package com.selvemex.idk.workflow.evidenceupload.upload

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.ErrorMapper
import com.selvemex.idk.internal.EvidenceUploadContext
import com.selvemex.idk.internal.Logger
import com.selvemex.idk.internal.SharedUploadDataModel
import com.selvemex.idk.internal.SuccessDataModel
import com.selvemex.idk.internal.UploadingDataModel
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceService
import com.selvemex.sdk.Payloads
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EvidenceUploadCompletionViewModel(
    internal val evidenceService: EvidenceService,
    private val evidenceUploadContext: EvidenceUploadContext,
    private val mediaStorageService: BitmapStore,
    private val firebaseAppCheck: FirebaseAppCheck,
    private val errorMapper: ErrorMapper,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    val coroutineContext = Dispatchers.Main
    private val ioDispatcher = Dispatchers.IO

    val uploadState = MutableLiveData<UploadState>()
    val navigationState = MutableLiveData<UploadProgress>()

    /**
     * Returns null when no evidence type is selected. All reads and the token request still run
     * first.
     */
    suspend fun uploadEvidence(): Evidence? {
        // The storage reads run one after another on the IO dispatcher to keep them off the main
        // thread.
        val photos = withContext(ioDispatcher) { evidenceUploadContext.photosList() }

        val photoAttachments = withContext(ioDispatcher) { evidenceUploadContext.attachmentIds() }

        // The video bytes are read only when a recording id is set, otherwise null is sent.
        val selfieVideo =
            evidenceUploadContext.selfieRecording?.let { recordingId ->
                withContext(ioDispatcher) { mediaStorageService.readBytes(recordingId) }
            }

        val extraAttachments = withContext(ioDispatcher) { evidenceUploadContext.mapAttachments() }

        // Requests a cached token without forcing a refresh. Failure and cancellation both resume
        // with null, so the upload continues without a token instead of throwing.
        val token: AppCheckToken? =
            suspendCoroutine { continuation ->
                firebaseAppCheck
                    .getAppCheckToken(false)
                    .addOnSuccessListener { continuation.resume(it) }
                    .addOnFailureListener { continuation.resume(null) }
                    .addOnCanceledListener { continuation.resume(null) }
            }

        return evidenceUploadContext.run {
            selectedEvidenceType?.let { selectedEvidenceType ->
                Evidence(
                    payloads =
                        Payloads(
                            attachments?.keys?.toList()?.takeIf { it.isNotEmpty() } ?: listOf(mainPayload),
                        ),
                    token = token?.token,
                    type = selectedEvidenceType,
                    photo = photos,
                    nfcDocumentScanId = nfcDocument?.sessionId,
                    attachmentsIds = photoAttachments,
                    video = selfieVideo,
                    attachments = extraAttachments,
                    email = email,
                    phone = phoneNumber,
                )
            }
        }
    }

    fun reportError(cause: SelvemexSDKError) {
        Logger.logDebug("EvidenceUploadCompletionViewModel", "Error occurred while uploading Evidence: ${Log.getStackTraceString(cause)}")
        // postValue allows calls from any thread, and observers receive the failure later on the
        // main thread.
        uploadState.postValue(
            UploadState.Failed(
                errorMapper.mapError(cause),
            ),
        )
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) = breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)

    companion object {
        // Shared display models for the uploading and completed states, built once per process.
        val uploadingState =
            SharedUploadDataModel(
                title = R.string.evidence_upload_completion_title_uploading,
                message = R.string.evidence_upload_completion_uploading_docs,
                icon = FontIcon("cloud-upload"),
                color = R.color.ddyTextActionColor,
            ).run(::UploadingDataModel)

        val completedState =
            SharedUploadDataModel(
                title = R.string.evidence_upload_completion_title_complete,
                icon = FontIcon("check-circle"),
                message = R.string.evidence_upload_completion_doc_upload_completed,
                color = R.color.ddyTextActionColor,
            ).run { SuccessDataModel(this, R.string.evidence_upload_completion_doc_upload_complete_return_website) }
    }
}
