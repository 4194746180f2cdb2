/*
 * Builds result page rows from chip reading data. Gender and verification verdicts become label
 * resources or true/false checks, and list extensions append label rows, a gender row or a
 * no-information block. Label and gender rows get a top divider only when the row before is also a
 * label text. addNoDocumentInfo and removeTrailingSectionHeader look at the list's current size or
 * end, so what they do depends on what was added before.
 */
package resultpage

import androidx.annotation.StringRes
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.VerificationStatus

/**
 * Returns 0 for a null gender, which addGenderLabel treats as no row; any other unlisted enum
 * value maps to the unknown string.
 */
@StringRes
internal fun genderLabelRes(gender: ICAODocumentContent.Gender?): Int = when(gender) {
    null -> 0
    ICAODocumentContent.Gender.MALE -> R.string.readid_value_gender_male
    ICAODocumentContent.Gender.FEMALE -> R.string.readid_value_gender_female
    ICAODocumentContent.Gender.UNSPECIFIED -> R.string.readid_value_unspecified
    else -> R.string.readid_value_unknown
}

/**
 * Null counts as unknown, so a missing verdict and UNKNOWN are handled alike.
 */
internal fun VerificationStatus.Verdict?.isUnknownVerdict(): Boolean {
    return this == null || this == VerificationStatus.Verdict.UNKNOWN
}

/**
 * Only these three verdicts count, so null, UNKNOWN and PRESENT_SUCCEEDED all give false.
 */
internal fun VerificationStatus.Verdict?.isPresenceFailure(): Boolean {
    return this == VerificationStatus.Verdict.PRESENT_FAILED
            || this == VerificationStatus.Verdict.PRESENT_NOT_CHECKED
            || this == VerificationStatus.Verdict.NOT_PRESENT
}

/**
 * Null or empty values add nothing, so absent fields leave no blank row.
 */
internal fun ArrayList<in ResultPageItem>.addLabelIfNotEmpty(uiResources: UIResources, @StringRes labelRes: Int, value: String?) {
    if (value.isNullOrEmpty()) {
        return
    }

    add(
        ResultPageLabelText(
            uiResources, labelRes, value, addTopDivider = lastOrNull() is ResultPageLabelText
        )
    )
}

internal fun ArrayList<in ResultPageItem>.addGenderLabel(resources: UIResources, @StringRes labelRes: Int) {
    if (labelRes == 0) {
        return
    }

    add(
        ResultPageLabelText(
            resources,
            R.string.readid_gender,
            valueResId = labelRes,
            addTopDivider = lastOrNull() is ResultPageLabelText
        )
    )
}

/**
 * Adds the header and message only when the list has no items, for example when every field was
 * empty.
 */
internal fun ArrayList<in ResultPageItem>.addNoDocumentInfo(uiResources: UIResources){
    if(isEmpty()){
        add(ResultPageSectionHeader(uiResources, R.string.readid_no_document_information))
        add(ResultPageText(uiResources, R.string.readid_no_document_information_message))
    }
}

/**
 * Removes just one item: if the last two are headers, the earlier one stays at the end.
 */
internal fun ArrayList<in ResultPageItem>.removeTrailingSectionHeader() {
    if (lastOrNull() is ResultPageSectionHeader) {
        removeLast()
    }
}

/**
 * Null and every other verdict give false.
 */
internal val VerificationStatus.Verdict?.isSucceeded: Boolean
    get() = this == VerificationStatus.Verdict.PRESENT_SUCCEEDED

/**
 * The names of the features the chip showed when it was read, in the order the reader discovers
 * them.
 */
internal val NFCSession.features: Set<String>
    get() = linkedSetOf<String>().apply {
        // The order is set by these checks, not by the chip: a chip with AA and PACE gives PACE
        // then AA, and the linked set keeps each name once.
        if (isBACPresent) add("BAC")
        if (isPACEPresent) add("PACE")
        if (isBAPPresent) add("BAP")
        if (isAAPresent) add("AA")
        if (isEACCAPresent) add("EAC-CA")
    }
