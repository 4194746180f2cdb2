package resultchecks

import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.ReadIDSession

// The checks of what the NFC data result page shows, each asked of the flow's result-screen
// configuration and of what the read left. A flow that is no NFCFlow shows none of them.

/** The chip's face image, when the flow shows it and the read decoded one. */
fun Flow.hasNfcFaceImage(result: NFCResult): Boolean =
    this is NFCFlow && nfcResultScreenConfiguration.shouldShowFaceImage && result.faceImage != null

/** The chip's signature image, when the flow shows it and the read decoded one. */
fun Flow.hasNfcSignatureImage(result: NFCResult): Boolean =
    this is NFCFlow && nfcResultScreenConfiguration.shouldShowSignatureImage && result.signatureImage != null

/** The verification verdicts, when the flow shows them and the read verified the chip. */
fun Flow.hasVerificationStatus(session: ReadIDSession): Boolean =
    this is NFCFlow && nfcResultScreenConfiguration.shouldShowVerificationResult && session.nfcSession?.verificationStatus != null

/** The data read from the chip, when the flow shows any of it and the read parsed the document. */
fun Flow.hasChipData(session: ReadIDSession): Boolean =
    this is NFCFlow && nfcResultScreenConfiguration.nfcResultDataMode != NFCResultDataMode.NONE && session.documentContent != null

/** Whether the data page has anything to show: chip data, a face or signature image, or the verdicts. */
fun shouldShowDataResult(flow: Flow?, readIDSession: ReadIDSession?, nfcResult: NFCResult?): Boolean {
    if (flow !is NFCFlow) return false
    return (readIDSession != null && (flow.hasChipData(readIDSession) || flow.hasVerificationStatus(readIDSession))) ||
            (nfcResult != null && (flow.hasNfcFaceImage(nfcResult) || flow.hasNfcSignatureImage(nfcResult)))
}
