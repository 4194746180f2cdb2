/*
 * Turns the NFC session stored in the shared ReadIDDataRepository into one flat, ordered list of
 * section headers and label rows for the security result page. The list is built once in init and
 * published through sections. Sections follow a fixed order: chip information, validity checks,
 * one section per certificate in the chain, then data group hashes. LIGHT sessions leave out the
 * last three. Each section's rows are gathered in a scratch list first, so the header is added
 * only when rows exist and can be coloured red if any row was abnormal. addVerdictLabel and
 * addBytesLabel each append rows to whichever list they are given.
 */
package resultpage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import codec.HexHelpers
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.LogUtils
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Date
import javax.security.auth.x500.X500Principal
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.model.VerificationStatus.Verdict

internal class SecurityResultViewModel : ViewModel() {
    /**
     * Holds Any? items because headers and label rows share one list. It is set once at the end of
     * init and is an empty list when the flow or its UI resources are missing.
     */
    val sections = MutableLiveData<ArrayList<Any?>>()

    init {
        val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
        // A missing flow or missing UI resources leaves this list empty. A missing session still
        // reaches addNoDocumentInfo below.
        val elements = ArrayList<Any?>()
        val flow: Flow? = repository.flow
        if (flow != null) {
            val uiResources: UIResources? = flow.uiResources
            if (uiResources != null) {
                val readIDSession: ReadIDSession? = repository.readIDSession
                if (readIDSession != null) {
                    val documentContent: DocumentContent? = readIDSession.documentContent
                    if (documentContent != null) {
                        // The header is added before any chip label, and
                        // removeTrailingSectionHeader is called only after the last of them.
                        elements.add(ResultPageSectionHeader(uiResources, R.string.readid_chip_information))
                        elements.addLabelIfNotEmpty(uiResources, R.string.readid_chip_lds_version, documentContent.ldsVersion)
                        readIDSession.nfcSession?.let {
                            val features: Set<String> = it.features
                            // Features and data group numbers are joined with the default
                            // comma-and-space separator, so [1, 2, 14] becomes "1, 2, 14". An
                            // empty set or list yields an empty string.
                            elements.addLabelIfNotEmpty(uiResources, R.string.readid_chip_features, features.joinToString())
                        }
                        val dataGroupNumbers: List<Int> = documentContent.dataGroupNumbers
                        elements.addLabelIfNotEmpty(uiResources, R.string.readid_chip_data_groups, dataGroupNumbers.joinToString())
                        elements.removeTrailingSectionHeader()
                    }
                    val nfcSession: NFCSession? = readIDSession.nfcSession
                    // LIGHT sessions skip this section, and the certificate and hash sections
                    // below skip them too.
                    if (nfcSession != null && readIDSession.sessionType !== SessionType.LIGHT) {
                        // A one-element array serves as a mutable flag recording whether any
                        // verdict failed. It later picks the header colour.
                        val containsFailure = BooleanArray(1)
                        val resultPageElements = ArrayList<Any?>()
                        val accessControlStatus: AccessControlStatus? = nfcSession.accessControlStatus
                        var accessControlResult: String? = null
                        // A row appears only when BAC or PACE data exists. BAC wins when both
                        // succeeded. When data exists but neither succeeded, the row shows the
                        // unknown reason instead of a protocol name.
                        if (accessControlStatus != null && (accessControlStatus.bac != null || accessControlStatus.pace != null)) {
                            if (accessControlStatus.bac != null && accessControlStatus.isBACSucceeded) {
                                accessControlResult = "BAC"
                            } else if (accessControlStatus.pace != null && accessControlStatus.isPACESucceeded) {
                                accessControlResult = "PACE"
                            }
                            if (accessControlResult == null) {
                                // This first row of the section never gets a top divider, since
                                // nothing precedes it.
                                resultPageElements.add(ResultPageLabelText(uiResources, R.string.readid_type_access_control, valueResId = R.string.readid_verification_reason_unknown, addTopDivider = false))
                            } else {
                                resultPageElements.add(ResultPageLabelText(uiResources, R.string.readid_type_access_control, accessControlResult, addTopDivider = false))
                            }
                        }
                        val verificationStatus: VerificationStatus? = nfcSession.verificationStatus
                        if (verificationStatus != null) {
                            // addVerdictLabel is called before the or, so every verdict row is
                            // added even after an earlier failure. Putting the flag first with a
                            // short-circuit || would drop later rows once it was true. The flag
                            // ends true if any single call returned true.
                            containsFailure[0] = addVerdictLabel(resultPageElements, uiResources, R.string.readid_active_authentication, verificationStatus.aa, verificationStatus.aaReason) or containsFailure[0]
                            containsFailure[0] = addVerdictLabel(resultPageElements, uiResources, R.string.readid_chip_authentication, verificationStatus.eacca, verificationStatus.eaccaReason) or containsFailure[0]
                            containsFailure[0] = addVerdictLabel(resultPageElements, uiResources, R.string.readid_data_group_hashes, verificationStatus.ht, verificationStatus.htReason) or containsFailure[0]
                            containsFailure[0] = addVerdictLabel(resultPageElements, uiResources, R.string.readid_document_signer, verificationStatus.ds, verificationStatus.dsReason) or containsFailure[0]
                            containsFailure[0] = addVerdictLabel(resultPageElements, uiResources, R.string.readid_country_signer, verificationStatus.cs, verificationStatus.csReason) or containsFailure[0]
                        }
                        if (resultPageElements.isNotEmpty()) {
                            // Only a PRESENT_FAILED verdict turns this header red. Access control
                            // that did not succeed leaves it uncoloured.
                            val sectionHeaderColor: ReadIDColor? = if (containsFailure[0]) ReadIDColor.ERROR_COLOR else null
                            elements.add(ResultPageSectionHeader(uiResources, R.string.readid_validity_information, sectionHeaderColor))
                            elements.addAll(resultPageElements)
                        }
                    }
                    if (readIDSession.sessionType !== SessionType.LIGHT) {
                        val verificationStatus: VerificationStatus? = readIDSession.nfcSession?.verificationStatus
                        val certificateChain: List<Certificate?>? = verificationStatus?.certificateChain
                        // The chain is shown whenever a country-signer verdict exists, including
                        // NOT_PRESENT.
                        if (verificationStatus?.cs != null && certificateChain != null) {
                            // Entries that are not X509Certificate, nulls included, are skipped
                            // but still consume an index, which affects which entry counts as
                            // first or last.
                            for ((index: Int, cert: Certificate?) in certificateChain.withIndex()) {
                                if (cert is X509Certificate) {
                                    // The first certificate signs the document; a self-signed last one is the country signer
                                    val chainType: Int
                                    // Index 0 always wins, so a one-certificate chain is labelled
                                    // document signing even though it is also the last entry.
                                    // Example: a chain of three with isCSPresent true and a
                                    // self-issued last certificate reads document signing, link,
                                    // country signing. If the last one's issuer differs from its
                                    // subject, it reads link instead.
                                    chainType = if (index == 0) {
                                        R.string.readid_document_signing_certificate
                                    } else if (index == certificateChain.size - 1 && verificationStatus.isCSPresent) {
                                        if (cert.issuerX500Principal == cert.subjectX500Principal) {
                                            R.string.readid_country_signing_certificate
                                        } else {
                                            R.string.readid_link_certificate
                                        }
                                    } else {
                                        R.string.readid_link_certificate
                                    }
                                    val certificateElements = ArrayList<Any?>()
                                    val serialNumber: BigInteger? = cert.serialNumber
                                    // A null serial number, issuer or subject is passed on as null
                                    // rather than as the text "null".
                                    certificateElements.addLabelIfNotEmpty(uiResources, R.string.readid_cert_serial_number, if (serialNumber != null) serialNumber.toString() else null)
                                    certificateElements.addLabelIfNotEmpty(uiResources, R.string.readid_cert_signature_alg, cert.sigAlgName)
                                    certificateElements.addLabelIfNotEmpty(uiResources, R.string.readid_cert_pubkey_alg, cert.publicKey.algorithm)
                                    var thumbprintStr: String? = null
                                    try {
                                        val thumbprint: ByteArray
                                        // The thumbprint is the SHA-1 digest of the certificate's
                                        // DER encoding, shown as hex. If encoding or the digest
                                        // algorithm fails, the error is logged and thumbprintStr
                                        // stays null.
                                        val digest: MessageDigest = MessageDigest.getInstance("SHA-1")
                                        digest.update(cert.encoded)
                                        thumbprint = digest.digest()
                                        thumbprintStr = HexHelpers.toHexString(thumbprint)
                                    } catch (e: CertificateEncodingException) {
                                        LogUtils.e("NFCResultSecurityPageViewModel", "Certificate encoding not supported", e)
                                    } catch (e: NoSuchAlgorithmException) {
                                        LogUtils.e("NFCResultSecurityPageViewModel", "Digest algorithm not supported", e)
                                    }
                                    certificateElements.addLabelIfNotEmpty(uiResources, R.string.readid_cert_thumbprint, thumbprintStr)
                                    val issuer: X500Principal? = cert.issuerX500Principal
                                    certificateElements.addLabelIfNotEmpty(uiResources, R.string.readid_cert_issuer, if (issuer != null) issuer.toString() else null)
                                    val subject: X500Principal? = cert.subjectX500Principal
                                    certificateElements.addLabelIfNotEmpty(uiResources, R.string.readid_cert_subject, if (subject != null) subject.toString() else null)
                                    // Both validity dates are compared with one current time taken
                                    // per certificate. A start date in the future or an end date
                                    // in the past colours that value red. Example: a certificate
                                    // valid until yesterday gets a red valid-to row and a red
                                    // section header.
                                    val now = Date()
                                    val notBefore: Date? = cert.notBefore
                                    val notBeforeAbnormal = notBefore != null && notBefore.after(now)
                                    if (notBefore != null) {
                                        // Dates use Date.toString, so they appear in its fixed
                                        // English pattern in the device's default time zone.
                                        certificateElements.add(ResultPageLabelText(uiResources, R.string.readid_cert_valid_from, notBefore.toString(), valueColor = if (notBeforeAbnormal) ReadIDColor.ERROR_COLOR else null))
                                    }
                                    val notAfter: Date? = cert.notAfter
                                    val notAfterAbnormal = notAfter != null && notAfter.before(now)
                                    if (notAfter != null) {
                                        certificateElements.add(ResultPageLabelText(uiResources, R.string.readid_cert_valid_to, notAfter.toString(), valueColor = if (notAfterAbnormal) ReadIDColor.ERROR_COLOR else null))
                                    }
                                    val certabnormal = notBeforeAbnormal || notAfterAbnormal
                                    // Only the two validity checks decide the header colour; no
                                    // other field affects it.
                                    if (!certificateElements.isEmpty()) {
                                        val sectiontype = if (certabnormal) ReadIDColor.ERROR_COLOR else null
                                        elements.add(ResultPageSectionHeader(uiResources, chainType, sectiontype))
                                        elements.addAll(certificateElements)
                                    }
                                }
                            }
                        }
                    }
                    if (readIDSession.sessionType !== SessionType.LIGHT) {
                        val verificationStatus: VerificationStatus? = readIDSession.nfcSession?.verificationStatus
                        val hashResults: Map<Int, HashMatchResult?>? = verificationStatus?.hashResults
                        // Entries with a null result or no stored hash produce no rows. The map's
                        // own iteration order decides the row order.
                        if (hashResults != null && hashResults.isNotEmpty()) {
                            var haserror = false
                            val hashElements = ArrayList<Any?>()

                            for ((number: Int, hashResult: HashMatchResult?) in hashResults) {
                                if (hashResult != null && hashResult.storedHash != null) {
                                    // A mismatch counts as an error only when a computed hash
                                    // exists. Example: with a stored hash present, a null computed
                                    // hash and isMatch false, the row shows the not-computed
                                    // message without red. The same case with a computed hash
                                    // gives the red mismatch message and a red header.
                                    val abnormal = !hashResult.isMatch && hashResult.computedHash != null
                                    haserror = haserror || abnormal
                                    val messageResId = if (hashResult.isMatch) R.string.readid_hash_match else if (hashResult.computedHash == null) R.string.readid_hash_not_computed else R.string.readid_hash_mismatch
                                    val messageColor = if (abnormal) ReadIDColor.ERROR_COLOR else null
                                    // Every data group row but the first draws a top divider,
                                    // separating it from the previous group's hash rows.
                                    val hasSeparatorToDraw = hashElements.isNotEmpty()
                                    // The data group number is passed as the label argument, so
                                    // each row names its group.
                                    hashElements.add(ResultPageLabelText(uiResources, R.string.readid_data_group_hash, valueResId = messageResId, valueColor = messageColor, labelArgument = number, addTopDivider = hasSeparatorToDraw))
                                    addBytesLabel(hashElements, uiResources, R.string.readid_stored_hash, hashResult.storedHash)
                                    addBytesLabel(hashElements, uiResources, R.string.readid_computed_hash, hashResult.computedHash)
                                }
                            }
                            if (!hashElements.isEmpty()) {
                                val headerColor = if (haserror) ReadIDColor.ERROR_COLOR else null
                                elements.add(ResultPageSectionHeader(uiResources, R.string.readid_data_group_hashes_information, headerColor))
                                elements.addAll(hashElements)
                            }
                        }
                    }
                }
                // This runs whenever UI resources exist, even with no session, and always after
                // all other sections.
                elements.addNoDocumentInfo(uiResources)
            }
        }
        sections.value = elements
    }

    /**
     * Appends one row for a verdict and reports whether it failed. A null verdict adds nothing and
     * returns false. Only PRESENT_FAILED returns true and colours the message red. A null reason
     * code leaves the second value id at 0.
     */
    private fun addVerdictLabel(items: ArrayList<Any?>, uiResources: UIResources, labelRes: Int, verdict: Verdict?, reasonCode: ReasonCode?): Boolean {
        var abnormal = false
        if (verdict != null) {
            abnormal = verdict === Verdict.PRESENT_FAILED
            var messageTextId: Int
            when (verdict) {
                Verdict.PRESENT_SUCCEEDED -> messageTextId = R.string.readid_verification_verdict_success
                Verdict.PRESENT_FAILED -> messageTextId = R.string.readid_verification_verdict_failed
                Verdict.PRESENT_NOT_CHECKED -> messageTextId = R.string.readid_verification_verdict_not_checked
                Verdict.NOT_PRESENT -> messageTextId = R.string.readid_verification_verdict_not_present
                else -> messageTextId = R.string.readid_verification_verdict_unknown
            }
            val messageColor = if (abnormal) ReadIDColor.ERROR_COLOR else null
            var reasonTextId = 0
            if (reasonCode != null) {
                when (reasonCode) {
                    ReasonCode.SUCCEEDED -> reasonTextId = R.string.readid_verification_reason_succeeded
                    ReasonCode.NOT_SUPPORTED -> reasonTextId = R.string.readid_verification_reason_not_supported
                    ReasonCode.UNEXPECTED_EXCEPTION_FAILURE -> reasonTextId = R.string.readid_verification_reason_unexpected_exception_failure
                    ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE -> reasonTextId = R.string.readid_verification_reason_unsupported_key_type_failure
                    ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE -> reasonTextId = R.string.readid_verification_reason_unsupported_signature_algorithm_failure
                    ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE -> reasonTextId = R.string.readid_verification_reason_unsupported_digest_algorithm_failure
                    ReasonCode.SIGNATURE_CHECKED -> reasonTextId = R.string.readid_verification_reason_signature_checked
                    ReasonCode.SIGNATURE_FAILURE -> reasonTextId = R.string.readid_verification_reason_signature_failure
                    ReasonCode.READ_ERROR_SOD_FAILURE -> reasonTextId = R.string.readid_verification_reason_read_error_sod_failure
                    ReasonCode.FOUND_A_CHAIN_SUCCEEDED -> reasonTextId = R.string.readid_verification_reason_found_a_chain_succeeded
                    ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE -> reasonTextId = R.string.readid_verification_reason_could_not_build_chain_failure
                    ReasonCode.NO_TRUST_ANCHORS_FOUND_FAILURE -> reasonTextId = R.string.readid_verification_reason_no_trust_anchors_found_failure
                    ReasonCode.ALL_HASHES_MATCH -> reasonTextId = R.string.readid_verification_reason_all_hashes_match
                    ReasonCode.STORED_HASH_NOT_FOUND_FAILURE -> reasonTextId = R.string.readid_verification_reason_stored_hash_not_found_failure
                    ReasonCode.HASH_MISMATCH_FAILURE -> reasonTextId = R.string.readid_verification_reason_hash_mismatch_failure
                    ReasonCode.READ_ERROR_CONFIGURATION -> reasonTextId = R.string.readid_verification_reason_read_error_configuration
                    ReasonCode.CERTIFICATE_EXPIRED -> reasonTextId = R.string.readid_verification_reason_certificate_expired
                    ReasonCode.PRESENCE_DETECTED -> reasonTextId = R.string.readid_verification_reason_presence_detected
                    ReasonCode.NON_MATCH_ALERT -> reasonTextId = R.string.readid_verification_reason_non_match_alert
                    ReasonCode.NO_VERIFIER -> reasonTextId = R.string.readid_verification_reason_no_verifier
                    ReasonCode.UNKNOWN -> reasonTextId = R.string.readid_verification_reason_unknown
                }
            }
            // A divider is drawn only when the previous item is already a label row. The first
            // verdict therefore gets none when the access control row is absent, and one when it
            // is present.
            val last = items.lastOrNull()
            val hasSeparatorToDraw = last is ResultPageLabelText
            items.add(ResultPageLabelText(uiResources, labelRes, valueResId = messageTextId, valueColor = messageColor, value2ResId = reasonTextId, addTopDivider = hasSeparatorToDraw))
        }
        return abnormal
    }

    companion object {
        /**
         * Writes each byte with HexHelpers.toHexByte, with one space between bytes and none after
         * the last, then uppercases the whole string. A null array still adds a not-available row,
         * so the stored and computed rows always come as a pair.
         */
        private fun addBytesLabel(items: ArrayList<Any?>, uiResources: UIResources, labelRes: Int, bytes: ByteArray?) {
            if (bytes != null) {
                val hexBuilder = StringBuilder()

                for (i in bytes.indices) {
                    hexBuilder.append(HexHelpers.toHexByte(bytes[i]))
                    hexBuilder.append(if (i < bytes.size - 1) " " else "")
                }

                val hexString = hexBuilder.toString().uppercase()
                items.add(ResultPageLabelText(uiResources, labelRes, value = hexString))
            } else {
                items.add(ResultPageLabelText(uiResources, labelRes, valueResId = R.string.readid_not_available))
            }
        }
    }
}
