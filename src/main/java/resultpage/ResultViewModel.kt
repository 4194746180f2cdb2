/*
 * Builds the ordered list of rows for a result screen after a chip read, once at construction, and
 * publishes it through the results LiveData. The init block takes the flow, session and NFCResult
 * from the shared repository on ServiceLocator. It then appends rows section by section: face
 * image, a verification verdict, personal and document details chosen by the flow's NFC result
 * data mode, a driving licence table, signature, MRZ or SAI lines, and finally addNoDocumentInfo.
 * Null data or a failed flow check drops a section instead of failing. The companion formatter
 * builds the category summary string that both data modes show.
 */
package resultpage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceHeader
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import mrz.getMrzLines
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.VerificationStatus
import resultchecks.hasChipData
import resultchecks.hasNfcFaceImage
import resultchecks.hasNfcSignatureImage
import resultchecks.hasVerificationStatus
import java.util.Date

class ResultViewModel : ViewModel() {

    /**
     * Holds a mixed list of ResultPage row models and whatever addNoDocumentInfo appends, so a
     * reader must check each item's type. This class assigns it only once, in init, so data stored
     * in the repository later does not reach this instance.
     */
    val results: MutableLiveData<List<Any>> = MutableLiveData()

    init {
        // The repository is read during construction, so the flow, session and result must already
        // be stored there before this ViewModel is created.
        val documentData = ServiceLocator.readIDDataRepository
        val readIdFlow = documentData.flow

        results.value = when {
            // Without a flow the list is empty, not null, and none of the sections below are
            // added, including addNoDocumentInfo.
            readIdFlow == null -> listOf()

            else -> {
                // readIdFlow is a local val, so it is already known to be non-null in this branch
                // and flow is only an alias for it.
                val flow = readIdFlow
                // The session may be null; each section that needs it checks it separately.
                val session = documentData.readIDSession
                // A null result skips the face image and signature sections only; the
                // verification, detail and MRZ sections depend on the session alone.
                val result = documentData.getResult(NFCResult::class.java)

                ArrayList<Any>().apply {
                    // The result must be non-null, the flow's hasNfcFaceImage check must pass, and
                    // the image itself must be non-null; the header is added only together with
                    // the image, so a header never appears without its picture.
                    if (result != null && flow.hasNfcFaceImage(result)) {
                        result.faceImage?.let { faceImage ->
                            add(ResultPageSectionHeader(flow.uiResources, R.string.readid_face_image))
                            add(
                                ResultPageImage(
                                    faceImage,
                                    R.dimen.readid_face_image_width,
                                    contentDescriptionResId = R.string.readid_face_image_description,
                                    transitionName = "transition_name_face_image",
                                    screenName = "nfc_face_image"
                                )
                            )
                        }
                    }

                    // The verification rows need a session that passes hasVerificationStatus and a
                    // non-null verificationStatus; otherwise the whole section is left out.
                    if (session != null && flow.hasVerificationStatus(session)) {
                        session.nfcSession.verificationStatus?.let { verificationStatus ->
                            val passiveAuth = verificationStatus.ds
                            val bac = verificationStatus.cs
                            val activeAuth = verificationStatus.ht
                            val terminalAuth = verificationStatus.aa
                            val eaccAuth = verificationStatus.eacca

                            // Format the verification result.
                            val (authenticationResult, errorId) = run {
                                var authenticationResult: Boolean
                                var errorId: Int
                                // The branches are tried in order. A presence failure in bac,
                                // passiveAuth or activeAuth beats an unknown verdict in any of
                                // them, and an unknown verdict beats a plain lack of success. For
                                // example, activeAuth unknown with the others fine gives true with
                                // the reason-unknown text, but the same case with passiveAuth a
                                // presence failure gives false with the failed text.
                                when {
                                    bac.isPresenceFailure() || passiveAuth.isPresenceFailure() || activeAuth.isPresenceFailure() -> {
                                        authenticationResult = false
                                        errorId = R.string.readid_verification_failed
                                    }
                                    bac.isUnknownVerdict() || passiveAuth.isUnknownVerdict() || activeAuth.isUnknownVerdict() -> {
                                        authenticationResult = true
                                        errorId = R.string.readid_verification_reason_unknown
                                    }
                                    // Reached only when none of the three has a presence failure
                                    // or an unknown verdict; all three must report isSucceeded
                                    // before terminalAuth and eaccAuth are looked at.
                                    !(bac.isSucceeded && passiveAuth.isSucceeded && activeAuth.isSucceeded) -> {
                                        authenticationResult = false
                                        errorId = R.string.readid_verification_failed
                                    }
                                    else -> {
                                        val terminalAuthenticationDidNotRun = terminalAuth == VerificationStatus.Verdict.NOT_PRESENT
                                        // These flags are used only for the message choice in the
                                        // final else branch below;
                                        // eacAuthenticationNotPresentOrNotChecked is computed from
                                        // terminalAuth.
                                        val eacAuthenticationNotPresentOrNotChecked = (terminalAuth == VerificationStatus.Verdict.NOT_PRESENT || terminalAuth == VerificationStatus.Verdict.PRESENT_NOT_CHECKED)
                                        val eacAuthenticationDidNotRun = eaccAuth == VerificationStatus.Verdict.NOT_PRESENT
                                        when {
                                            // Success in either terminalAuth or eaccAuth is
                                            // enough, even if the other is unknown or not checked,
                                            // because this case is tested first.
                                            terminalAuth == VerificationStatus.Verdict.PRESENT_SUCCEEDED || eaccAuth == VerificationStatus.Verdict.PRESENT_SUCCEEDED -> {
                                                authenticationResult = true
                                                errorId = R.string.readid_verification_succeeded
                                            }
                                            // Reached only when neither succeeded, so an unknown
                                            // verdict in either one makes the result true with the
                                            // reason-unknown text.
                                            terminalAuth.isUnknownVerdict() || eaccAuth.isUnknownVerdict() -> {
                                                authenticationResult = true
                                                errorId = R.string.readid_verification_reason_unknown
                                            }
                                            // Only when both are NOT_PRESENT is the chip treated
                                            // as not supporting these checks, and this still
                                            // counts as a passing result.
                                            terminalAuth == VerificationStatus.Verdict.NOT_PRESENT && eaccAuth == VerificationStatus.Verdict.NOT_PRESENT -> {
                                                authenticationResult = true
                                                errorId = R.string.readid_verification_not_supported
                                            }
                                            else -> {
                                                // Every other combination sets the result to false,
                                                // yet the text can still be the passed message.
                                                // Example: terminalAuth NOT_PRESENT with eaccAuth
                                                // PRESENT_NOT_CHECKED, when neither counts as an
                                                // unknown verdict, matches the first case below and
                                                // shows readid_verification_passed. Because the
                                                // result is false, both rows get the error color and
                                                // the expiry check is skipped.
                                                authenticationResult = false
                                                errorId = when {
                                                    terminalAuthenticationDidNotRun && (eacAuthenticationDidNotRun || eaccAuth == VerificationStatus.Verdict.PRESENT_NOT_CHECKED) -> R.string.readid_verification_passed
                                                    // Second passed case: terminalAuth NOT_PRESENT or
                                                    // PRESENT_NOT_CHECKED together with eaccAuth
                                                    // NOT_PRESENT; any other combination shows the
                                                    // failed text.
                                                    eacAuthenticationNotPresentOrNotChecked && eacAuthenticationDidNotRun -> R.string.readid_verification_passed
                                                    else -> R.string.readid_verification_failed
                                                }
                                            }
                                        }
                                    }
                                }
                                // Expiry is checked only while the result is still true, so it
                                // overrides every positive message, including not supported and
                                // reason unknown, but never replaces a failed or passed text that
                                // already carries a false result.
                                if (authenticationResult) {
                                    val documentExpiryDate = session.documentContent
                                        ?.let { FormatUtils.formatStringToDate(it.getInterpretedDateOfExpiry()) }
                                    // When the date is null, for example because the session has
                                    // no document content, the safe call yields null, which is not
                                    // equal to true, so the result stays unchanged; otherwise the
                                    // date is compared with the current moment.
                                    if (documentExpiryDate?.before(Date()) == true) {
                                        authenticationResult = false
                                        errorId = R.string.readid_verification_expired
                                    }
                                }
                                Pair(authenticationResult, errorId)
                            }

                            // Highlight a failed verification result with the error color.
                            val verificationErrorColor = if (!authenticationResult) {
                                // The same nullable color goes to both the header and the value
                                // row, so they are highlighted together; a passing result passes
                                // null to both.
                                UIResources.ReadIDColor.ERROR_COLOR
                            } else {
                                null
                            }

                            add(ResultPageSectionHeader(flow.uiResources, R.string.readid_verification_information, verificationErrorColor))
                            add(
                                ResultPageLabelText(
                                    flow.uiResources,
                                    R.string.readid_verification_result,
                                    valueResId = errorId,
                                    valueColor = verificationErrorColor
                                )
                            )
                        }
                    }
                    // The detail sections need an NFCFlow with a result screen configuration. Any
                    // other flow, a missing configuration or a mode other than SIMPLE or ALL falls
                    // to the empty else branch, and no personal or document details are shown.
                    when ((flow as? NFCFlow)?.nfcResultScreenConfiguration?.nfcResultDataMode) {
                        NFCResultDataMode.SIMPLE -> {
                            // Without document content neither the personal nor the document
                            // section is added.
                            session?.documentContent?.let { content ->
                                add(
                                    ResultPageSectionHeader(
                                        flow.uiResources,
                                        R.string.readid_personal_information
                                    )
                                )
                                // The first name comes from the secondary identifier and the last
                                // name from the primary identifier; either may be null and is
                                // passed on as null.
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_first_name, content.getSecondaryIdentifier())
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_last_name, content.getPrimaryIdentifier())
                                // Gender and nationality are read only for ICAODocumentContent;
                                // driving licence content gets neither row.
                                when (content) {
                                    is ICAODocumentContent -> {
                                        addGenderLabel(flow.uiResources, genderLabelRes(content.gender))
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_nationality, content.getInterpretedNationality())
                                    }
                                }
                                // Every date on this page goes through FormatUtils.formatDate
                                // together with the flow.
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_date_of_birth,
                                    FormatUtils.formatDate(
                                        flow,
                                        content.getDateOfBirth()
                                    )
                                )
                                // In this mode place and country of birth are shown only for
                                // EDLDocumentContent.
                                if (content is EDLDocumentContent) {
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_place_of_birth, content.getPlaceOfBirth())
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_country_of_birth, content.getCountryOfBirth())
                                }
                                // The personal number is masked with the FormatUtils mask
                                // extension, which takes the flow; a null number stays null
                                // through the safe call.
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_personal_number,
                                    content.getPersonalNumber()?.let { personalNumber ->
                                        with(FormatUtils) { personalNumber.mask(flow) }
                                    }
                                )
                                // Runs at the end of the personal section, before the document
                                // header is appended, in the same order used after each section in
                                // both modes.
                                removeTrailingSectionHeader()
                                add(
                                    ResultPageSectionHeader(
                                        flow.uiResources,
                                        R.string.readid_document_information
                                    )
                                )
                                // The document code is read only for ICAODocumentContent.
                                when (content) {
                                    is ICAODocumentContent -> {
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_document_code, content.getDocumentCode())
                                    }
                                }
                                // The document number is masked the same way as the personal
                                // number.
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_document_number,
                                    content.getDocumentNumber()?.let { documentNumber ->
                                        with(FormatUtils) { documentNumber.mask(flow) }
                                    }
                                )
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_issuing_country, content.getInterpretedIssuingCountry())
                                // Shows getDateOfExpiry, while the expiry check above parses
                                // getInterpretedDateOfExpiry.
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_date_of_expiry,
                                    FormatUtils.formatDate(
                                        flow,
                                        content.getDateOfExpiry()
                                    )
                                )
                                // The summary label comes from formatDrivingCategories; for
                                // example, dated entries A1, AM and B give A1-AM-B.
                                when (content) {
                                    is EDLDocumentContent -> {
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_driving_licences, formatDrivingCategories(content.getCategories()))
                                    }
                                }
                                removeTrailingSectionHeader()
                            }
                        }
                        // Besides the SIMPLE fields, ALL adds title, name of holder, other names,
                        // address, profession, telephone, custodian, issuing authority and date of
                        // issue, plus a per-category table for driving licence content.
                        NFCResultDataMode.ALL -> {
                            session?.documentContent?.let { content ->
                                add(
                                    ResultPageSectionHeader(
                                        flow.uiResources,
                                        R.string.readid_personal_information
                                    )
                                )
                                when (content) {
                                    is ICAODocumentContent -> {
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_title, content.getTitle())
                                    }
                                }
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_name_of_holder, content.getNameOfHolder())
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_first_name, content.getSecondaryIdentifier())
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_last_name, content.getPrimaryIdentifier())
                                when (content) {
                                    is ICAODocumentContent -> {
                                        // Other names arrive as a list and are joined with the
                                        // default comma-and-space separator, so two names X and Y
                                        // show as X, Y; a null list stays null.
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_other_names, content.getOtherNames()?.joinToString())
                                        addGenderLabel(flow.uiResources, genderLabelRes(content.gender))
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_nationality, content.getInterpretedNationality())
                                    }
                                }
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_date_of_birth,
                                    FormatUtils.formatDate(
                                        flow,
                                        content.getDateOfBirth()
                                    )
                                )
                                if (content is EDLDocumentContent) {
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_place_of_birth, content.getPlaceOfBirth())
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_country_of_birth, content.getCountryOfBirth())
                                } else if (content is ICAODocumentContent) {
                                    // For ICAO content place of birth and permanent address are
                                    // lists and are joined the same way as other names; the EDL
                                    // place of birth above is passed as it is.
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_place_of_birth, content.getPlaceOfBirth()?.joinToString())
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_address, content.getPermanentAddress()?.joinToString())
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_profession, content.getProfession())
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_telephone, content.getTelephone())
                                    addLabelIfNotEmpty(flow.uiResources, R.string.readid_custodian, content.getCustodianInformation())
                                }
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_personal_number,
                                    content.getPersonalNumber()?.let { personalNumber ->
                                        with(FormatUtils) { personalNumber.mask(flow) }
                                    }
                                )

                                removeTrailingSectionHeader()
                                add(
                                    ResultPageSectionHeader(
                                        flow.uiResources,
                                        R.string.readid_document_information
                                    )
                                )
                                when (content) {
                                    is ICAODocumentContent -> {
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_document_code, content.getDocumentCode())
                                    }
                                }
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_document_number,
                                    content.getDocumentNumber()?.let { documentNumber ->
                                        with(FormatUtils) { documentNumber.mask(flow) }
                                    }
                                )
                                // Issuing authority and date of issue appear only in ALL mode.
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_issuing_authority, content.getIssuingAuthority())
                                addLabelIfNotEmpty(flow.uiResources, R.string.readid_issuing_country, content.getInterpretedIssuingCountry())
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_date_of_issue,
                                    FormatUtils.formatDate(
                                        flow,
                                        content.getDateOfIssue()
                                    )
                                )
                                addLabelIfNotEmpty(
                                    flow.uiResources,
                                    R.string.readid_date_of_expiry,
                                    FormatUtils.formatDate(
                                        flow,
                                        content.getDateOfExpiry()
                                    )
                                )
                                when (content) {
                                    is EDLDocumentContent -> {
                                        addLabelIfNotEmpty(flow.uiResources, R.string.readid_driving_licences, formatDrivingCategories(content.getCategories()))
                                    }
                                }
                                removeTrailingSectionHeader()
                                // The detailed table is added only for EDL content with a
                                // non-null, non-empty category list. Both header rows are added
                                // before the date filter runs, so if no entry has an issue or
                                // expiry date, the headers appear with no category rows.
                                if (content is EDLDocumentContent) {
                                    content.getCategories()?.let { drivingCategories ->
                                        if (drivingCategories.isEmpty().not()) {
                                            add(
                                                ResultPageSectionHeader(
                                                    flow.uiResources,
                                                    R.string.readid_driving_licences
                                                )
                                            )
                                            add(ResultPageDrivingLicenceHeader(flow.uiResources))
                                            // This uses the same date filter as
                                            // formatDrivingCategories, so the table and the
                                            // summary label cover the same categories. The table
                                            // keeps duplicates and uses DrivingCategoryComparator order.
                                            // The category is upper-cased before picking a
                                            // drawable, and any category outside the listed ones,
                                            // including "ALL", gets 0.
                                            drivingCategories.filterNotNull().filter { drivingCategoryInfo: CategoryInfo ->
                                                drivingCategoryInfo.dateOfIssue.isNullOrEmpty()
                                                    .not() || drivingCategoryInfo.dateOfExpiry.isNullOrEmpty()
                                                    .not()
                                            }.sortedWith(DrivingCategoryComparator())
                                                .map { drivingCategoryInfo: CategoryInfo ->
                                                    ResultPageDrivingLicenceCategory(
                                                        flow.uiResources,
                                                        when (drivingCategoryInfo.category?.uppercase()) {
                                                            "A" -> R.drawable.readid_a
                                                            "A1" -> R.drawable.readid_a1
                                                            "A2" -> R.drawable.readid_a2
                                                            "AM" -> R.drawable.readid_am
                                                            "B" -> R.drawable.readid_b
                                                            "B+" -> R.drawable.readid_bplus
                                                            "B1" -> R.drawable.readid_b1
                                                            "BE" -> R.drawable.readid_be
                                                            "C" -> R.drawable.readid_c
                                                            "C1" -> R.drawable.readid_c1
                                                            "C1E" -> R.drawable.readid_c1e
                                                            "CE" -> R.drawable.readid_ce
                                                            "D" -> R.drawable.readid_d
                                                            "D1" -> R.drawable.readid_d1
                                                            "D1E" -> R.drawable.readid_d1e
                                                            "DE" -> R.drawable.readid_de
                                                            "T" -> R.drawable.readid_t
                                                            "ALL" -> 0
                                                            else -> 0
                                                        },
                                                        drivingCategoryInfo.category,
                                                        FormatUtils.formatDate(
                                                            flow,
                                                            drivingCategoryInfo.dateOfIssue
                                                        ),
                                                        FormatUtils.formatDate(
                                                            flow,
                                                            drivingCategoryInfo.dateOfExpiry
                                                        )
                                                    )
                                                }.let { drivingCategoryInfos ->
                                                    addAll(drivingCategoryInfos)
                                                }
                                        }
                                    }
                                }
                            }
                        }

                        else -> {}
                    }
                    // Uses the same guard as the face image: a result, the hasNfcSignatureImage
                    // check and a non-null image are all needed, and the content description
                    // reuses the signature title.
                    if (result != null && flow.hasNfcSignatureImage(result)) {
                        result.signatureImage?.let { signatureImage ->
                            add(ResultPageSectionHeader(flow.uiResources, R.string.readid_signature))
                            add(
                                ResultPageImage(
                                    signatureImage,
                                    R.dimen.readid_signature_image_width,
                                    contentDescriptionResId = R.string.readid_signature,
                                    transitionName = "transition_name_signature_image",
                                    screenName = "nfc_signature_image"
                                )
                            )
                        }
                    }

                    // Display the MRZ or SAI lines read from the chip.
                    session.getMrzLines()?.let { mrzLines ->
                        if (session != null && flow.hasChipData(session)) {
                            // Rows are added only for ICAO content (MRZ title) or EDL content (SAI
                            // title); any other content type gives a null resId, and nothing is
                            // added even when lines exist.
                            session.documentContent?.let { content ->
                                val resId = when (content) {
                                    is ICAODocumentContent -> R.string.readid_mrz_from_chip
                                    is EDLDocumentContent -> R.string.readid_sai_from_chip
                                    else -> null
                                }
                                resId?.let {
                                    add(ResultPageSectionHeader(flow.uiResources, it))
                                    // Each line is masked like the document number. addTopMargin
                                    // is true only for the first line.
                                    mrzLines.forEachIndexed { index, line ->
                                        add(
                                            ResultPageMrzText(
                                                flow.uiResources,
                                                with(FormatUtils) { line.mask(flow) },
                                                addTopMargin = index == 0
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Called last for every non-null flow, whatever the sections above added, so
                    // it runs on the complete list built so far.
                    addNoDocumentInfo(flow.uiResources)
                }
            }
        }
    }

    /**
     * Keeps the category formatter on the class, so callers need no ViewModel instance.
     */
    companion object {

        /**
         * JvmStatic makes it a static method on ResultViewModel for Java callers. A null or empty
         * list gives an empty string.
         */
        @JvmStatic
        fun formatDrivingCategories(categories: List<CategoryInfo?>?): String = if (!categories.isNullOrEmpty()) {
            // Keeps entries that have at least one date, takes their category, sorts by natural
            // string order, removes duplicates and joins with hyphens. Example: B with an issue
            // date, AM with an expiry date, another dated B and an undated C give B, AM, B, then
            // AM, B, B, then AM, B, so the result is AM-B. A null category survives the map, sorts
            // first and is printed as null.
            categories.asSequence()
                .filter {
                    // Empty strings count as missing dates, so an entry with both dates empty is
                    // dropped like one with both null. The sort is case-sensitive, so a lower-case
                    // category sorts after every upper-case one.
                    it != null && (!it.dateOfIssue.isNullOrEmpty() || !it.dateOfExpiry.isNullOrEmpty())
                }
                .map { it?.category }
                .sortedBy { it }
                .distinct()
                .joinToString("-")
        } else {
            ""
        }
    }
}
