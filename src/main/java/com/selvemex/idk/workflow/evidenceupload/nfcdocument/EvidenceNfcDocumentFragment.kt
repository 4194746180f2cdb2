/*
 * Runs an external NFC document reading activity as soon as the fragment attaches and turns its
 * outcome into a workflow event. The document type passed to newInstance picks which documents are
 * allowed and whether the single-side or both-sides flow is used. onActivityResult pulls the face
 * image, document content and session id from the result and hands them to the view model, or
 * writes a non-success result directly. A one-shot observer on resultState, registered in onAttach
 * before the activity starts, converts the first result into a NfcDocumentEvent.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.viewModels
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseViewModelFragment2
import com.selvemex.idk.internal.ViewModelFactoryProducer
import com.selvemex.idk.internal.observeOnce
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.EvidenceDocumentType
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.flows.NFCWithVIZBothSidesFlow
import com.pelmelin.nfc.flows.NFCWithVIZFlow
import com.pelmelin.nfc.results.NFCResult

internal class EvidenceNfcDocumentFragment :
    BaseViewModelFragment2<EvidenceNFCDocumentViewModel>() {

    override val viewModel by viewModels<EvidenceNFCDocumentViewModel>(
        factoryProducer = ViewModelFactoryProducer { EvidenceNFCDocumentViewModel() }
    )
    /**
     * Marks launches made by this fragment; onActivityResult forwards any other code to super
     * unchanged.
     */
    private val requestCode = 123

    private fun getDocumentType(): EvidenceDocumentType {
        val bundle = requireArguments()
        val documentType = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("a", EvidenceDocumentType::class.java)
        } else {
            bundle.getSerializable("a") as EvidenceDocumentType?
        }
        // Throws IllegalStateException if the fragment was created without the argument set by
        // newInstance.
        return checkNotNull(documentType)
    }

    /**
     * Built lazily because it needs the arguments and requireContext, which are only usable once
     * onAttach starts the activity.
     */
    private val intentLazy by lazy {

        // Used as an expression with no else branch, this when must cover every
        // EvidenceDocumentType, so adding a new type fails compilation here until it is mapped.
        val allowedDocumentTypes = when (getDocumentType()) {
            EvidenceDocumentType.DRIVING_LICENCE -> listOf(DocumentType.EU_DRIVING_LICENCE)
            EvidenceDocumentType.PASSPORT -> listOf(DocumentType.PASSPORT)
            EvidenceDocumentType.IDENTITY_CARD_EU -> listOf(
                DocumentType.IDENTITY_CARD_TD1,
                DocumentType.IDENTITY_CARD_TD2
            )
        }

        // Passports use the flow that scans one side; every other type uses the both-sides flow.
        val configuration = when (getDocumentType()) {
            EvidenceDocumentType.PASSPORT -> NFCWithVIZFlow()
            else -> NFCWithVIZBothSidesFlow()
        }

        val sdk = SelvemexSDK.getInstance()

        configuration.apply {
            accessKey = "YOUR_READID_ACCESS_KEY"
            // The path is appended directly to the SDK base URL without adding a separator.
            baseURL = sdk.getBaseUrl() + "readid/odata/v1/ODataServlet"
            setAllowedDocumentTypes(allowedDocumentTypes)
            shouldUsePinning = false
            shouldAllowScreenshots = true
            shouldRequirePersonalNumber = true
            shouldShowVIZConfirmation = false
            shouldShowNFCResult = false
            shouldOnlyShowInstructionsOnFirstUse = false
            getVIZResultScreenConfiguration().vizResultDataMode = VIZResultDataMode.NONE
            getNFCResultScreenConfiguration().shouldShowSecurityResult = false
            getNFCResultScreenConfiguration().nfcResultDataMode = NFCResultDataMode.NONE
        }

        ReadIDUI.createIntent(requireContext(), configuration)
    }

    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(NfcDocumentEvent.FailedEvent)
    }

    private fun handleResult(e: NfcDocumentResult) {
        when (e) {
            is NfcDocumentResult.Failure -> sendWorkflowEvent(NfcDocumentEvent.CancelledEvent)
            is NfcDocumentResult.Cancelled -> sendWorkflowEvent(NfcDocumentEvent.FailedEvent)
            is NfcDocumentResult.Success -> sendWorkflowEvent(
                NfcDocumentEvent.Success(
                    e.nfcDocument
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val result = ReadIDUI.getResult(NFCResult::class.java, data)
                // Reads the lazily created view model once into a local for the branches below.
                val viewModel = viewModel
                if (result != null) {
                    val faceImage = result.faceImage
                    val docData = result.readIDSession?.documentContent
                    val readIdSessionId = result.readIDSession?.sessionId


                    // All three values are needed to build an NfcDocument; if any is missing the
                    // read is reported as Cancelled.
                    if (faceImage != null && docData != null && readIdSessionId != null) {
                        viewModel.submitNfcResultData(docData, readIdSessionId, faceImage)
                    } else {
                        viewModel.resultState.value = NfcDocumentResult.Cancelled
                    }
                } else {
                    viewModel.resultState.value = NfcDocumentResult.Cancelled
                }
            } else {
                val reason = ReadIDUI.getFailure()?.getFailureReason()
                viewModel.resultState.value = if (reason == FailureReason.USER_CANCELLED) {
                    NfcDocumentResult.Failure
                } else {
                    NfcDocumentResult.Cancelled
                }
            }

            // Runs after every outcome for this request code, including the ones that hand data to
            // the view model.
            ReadIDUI.clearAllData()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onAttach(context)
        // observeOnce means only the first value posted to resultState becomes a workflow event;
        // registering before the activity starts keeps that value from being missed.
        viewModel.resultState.observeOnce(this) { handleResult(it) }
        startActivityForResult(intentLazy, requestCode)
    }

    override fun onDetach() {
        super.onDetach()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    companion object {
        /**
         * Stores the document type under the key that getDocumentType reads back.
         */
        fun newInstance(documentType: EvidenceDocumentType) =
            EvidenceNfcDocumentFragment().apply {
                arguments = android.os.Bundle().apply { putSerializable("a", documentType) }
            }
    }
}
