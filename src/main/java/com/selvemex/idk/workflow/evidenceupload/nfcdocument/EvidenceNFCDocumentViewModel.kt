/*
 * Turns a finished NFC document read into an NfcDocument and publishes it to the fragment through
 * resultState. The fragment calls submitNfcResultData, which stores the face bitmap off the main
 * thread and then posts a Success holding the stored image's identifier, the mapped document
 * fields and the session id. The fragment also writes Failure or Cancelled into resultState
 * itself, so this LiveData is the single channel both sides report outcomes on.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.NfcDocument
import com.selvemex.idk.internal.NfcDocumentContent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.galtatia.mrtd.model.DocumentContent

internal class EvidenceNFCDocumentViewModel(
    val storageService: BitmapStore = ServicesInjector.lock.getInstance().mediaStorage,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel =
        BreadcrumbsLoggingViewModel(idkLogger, EvidenceNFCDocumentViewModel::class.java.name)
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Assigned with .value, so every write must happen on the main thread, both here after
     * withContext returns and in the fragment's onActivityResult.
     */
    internal val resultState = MutableLiveData<NfcDocumentResult>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    internal fun submitNfcResultData(documentContent: DocumentContent, sessionId: String, faceImage: Bitmap) {
        viewModelScope.launch {
            // Only the bitmap write runs on the IO dispatcher; the coroutine then resumes on
            // viewModelScope's main dispatcher before touching resultState.
            val faceImageUuid = withContext(Dispatchers.IO) { storageService.storeBitmap(faceImage) }
            resultState.value = NfcDocumentResult.Success(
                NfcDocument(
                    photo = faceImageUuid,
                    content = NfcDocumentContent(
                        firstName = documentContent.secondaryIdentifier,
                        lastName = documentContent.primaryIdentifier,
                        dateOfBirth = documentContent.interpretedDateOfBirth,
                        documentCountry = documentContent.issuingCountry,
                        documentNumber = documentContent.documentNumber
                    ),
                    sessionId = sessionId
                )
            )
        }
    }
}
