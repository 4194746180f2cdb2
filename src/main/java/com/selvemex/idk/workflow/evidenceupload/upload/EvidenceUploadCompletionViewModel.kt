/*
 * Assembles an evidence upload from what the upload context collected and reports upload progress
 * to the UI. start publishes the uploading state and launches startSdkUploadingCoroutine in
 * viewModelScope, passing this view model. uploadEvidence reads pictures, selfies, the optional
 * selfie recording and attachment pages as bytes on the IO dispatcher. It then fetches a Firebase
 * App Check token and builds an Evidence. Errors arrive through reportError, which maps them onto
 * uploadState. Lifecycle events and breadcrumb logging go to the delegated
 * BreadcrumbsLoggingViewModel.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.R
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.ErrorMapper2
import com.selvemex.idk.internal.EvidenceUploadContext
import com.selvemex.idk.internal.Logger2
import com.selvemex.idk.internal.SharedUploadDataModel
import com.selvemex.idk.internal.startSdkUploadingCoroutine
import com.selvemex.idk.internal.SuccessDataModel
import com.selvemex.idk.internal.UploadingDataModel
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.Attachment
import com.selvemex.sdk.EvidenceService
import com.selvemex.sdk.Payloads
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EvidenceUploadCompletionViewModel(
    internal val evidenceService: EvidenceService,
    private val evidenceUploadContext: EvidenceUploadContext,
    private val mediaStorageService: BitmapStore,
    private val firebaseAppCheck: FirebaseAppCheck,
    private val errorMapper: ErrorMapper2,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    val coroutineContext = Dispatchers.Main
    internal val ioDispatcher = Dispatchers.IO

    /**
     * Receives StartUploading from start and Error from reportError.
     */
    val uploadState = MutableLiveData<UploadState>()
    val navigationState = MutableLiveData<UploadProgress>()

    /**
     * Returns null when the context has no selected evidence type. Every storage read and the
     * token request finish before that check is made.
     */
    suspend fun uploadEvidence(): Evidence? {
        // Each read runs on the IO dispatcher and resumes on the caller's dispatcher. Ids whose
        // bytes cannot be read are skipped, so a list can be shorter than the ids it came from. A
        // null id list gives null.
        val photos = withContext(ioDispatcher) { evidenceUploadContext.photosList() }

        val photoAttachments = withContext(ioDispatcher) { evidenceUploadContext.attachmentIds() }

        val selfieVideo =
            evidenceUploadContext.selfieRecording?.let { recordingId ->
                withContext(ioDispatcher) { mediaStorageService.readBytes(recordingId) }
            }

        val extraAttachments = withContext(ioDispatcher) { evidenceUploadContext.mapAttachments() }

        // With forceRefresh false, a cached token that has not expired can be reused. Failure and
        // cancellation both resume with null, so the upload goes ahead without a token instead of
        // throwing.
        val token: AppCheckToken? =
            suspendCoroutine { continuation ->
                firebaseAppCheck
                    .getAppCheckToken(false)
                    .addOnSuccessListener { continuation.resume(it) }
                    .addOnFailureListener { continuation.resume(null) }
                    .addOnCanceledListener { continuation.resume(null) }
            }

        return evidenceUploadContext.run {
            // Payloads holds the attachment keys, so two keys give a list of those two. When
            // attachments is null or empty, it falls back to the single mainPayload.
            selectedEvidenceType?.let { selectedEvidenceType ->
                Evidence(
                    payloads =
                        Payloads(
                            attachments?.keys?.toList()?.takeIf { it.isNotEmpty() } ?: listOf(mainPayload),
                        ),
                    appCheckToken = token?.token,
                    type = selectedEvidenceType,
                    evidenceImages = photos,
                    nfcSessionId = nfcDocument?.sessionId,
                    selfies = photoAttachments,
                    selfieRecording = selfieVideo,
                    attachments = extraAttachments,
                    notificationEmailAddress = email,
                    notificationPhoneNumber = phoneNumber,
                )
            }
        }
    }

    /** The pictures of the document, read from the media storage. */
    private fun EvidenceUploadContext.photosList(): MutableList<ByteArray>? =
        pictures?.mapNotNull { mediaStorageService.readBytes(it) }?.toMutableList()

    /** The selfie pictures, read from the media storage. */
    private fun EvidenceUploadContext.attachmentIds(): MutableList<ByteArray>? =
        selfies?.mapNotNull { mediaStorageService.readBytes(it) }?.toMutableList()

    /** Each letter with the pages scanned for it, read from the media storage. */
    private fun EvidenceUploadContext.mapAttachments(): MutableList<Attachment>? =
        attachments?.map { (payload, pages) -> Attachment(payload, pages.mapNotNull { mediaStorageService.readBytes(it) }) }?.toMutableList()

    /**
     * Shows the uploading state at zero progress and starts the upload.
     */
    fun start() {
        // setValue needs the main thread, so start must be called there. The launched coroutine is
        // cancelled when the view model is cleared.
        uploadState.value = UploadState.StartUploading(uploadingState, true)
        viewModelScope.launch { startSdkUploadingCoroutine(this@EvidenceUploadCompletionViewModel) }
    }

    fun reportError(cause: SelvemexSDKError) {
        Logger2.logDebug("EvidenceUploadCompletionViewModel", "Error occurred while uploading Evidence: ${Log.getStackTraceString(cause)}")
        // postValue lets reportError be called from any thread. The value reaches observers later
        // on the main thread, and if several posts arrive before then, only the last one is
        // delivered.
        uploadState.postValue(
            UploadState.Error(
                errorMapper.mapError(cause),
            ),
        )
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) = breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)

    companion object {
        // Companion values, shared by every instance. The uploading model is built from the shared
        // fields alone.
        val uploadingState =
            SharedUploadDataModel(
                actionBarTitle = R.string.evidence_upload_completion_title_uploading,
                mainTitle = R.string.evidence_upload_completion_uploading_docs,
                icon = FontIcon("cloud-upload"),
                iconColor = R.color.ddyTextActionColor,
            ).run(::UploadingDataModel)

        // The completed model wraps the same kind of shared fields and adds one more string
        // resource.
        val completedState =
            SharedUploadDataModel(
                actionBarTitle = R.string.evidence_upload_completion_title_complete,
                icon = FontIcon("check-circle"),
                mainTitle = R.string.evidence_upload_completion_doc_upload_completed,
                iconColor = R.color.ddyTextActionColor,
            ).run { SuccessDataModel(this, R.string.evidence_upload_completion_doc_upload_complete_return_website) }
    }
}
