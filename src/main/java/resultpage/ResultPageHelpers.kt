package resultpage

import androidx.annotation.StringRes
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.VerificationStatus

@StringRes
internal fun genderLabelRes(gender: ICAODocumentContent.Gender?): Int = when(gender) {
    // 0 stands for no resource. addGenderLabel skips 0, so a null gender adds no label.
    null -> 0
    ICAODocumentContent.Gender.MALE -> R.string.readid_value_gender_male
    ICAODocumentContent.Gender.FEMALE -> R.string.readid_value_gender_female
    ICAODocumentContent.Gender.UNSPECIFIED -> R.string.readid_value_unspecified
    else -> R.string.readid_value_unknown
}

/**
 * null counts as unknown here. isPresenceFailure returns false for null.
 */
internal fun VerificationStatus.Verdict?.isUnknownVerdict(): Boolean {
    return this == null || this == VerificationStatus.Verdict.UNKNOWN
}

internal fun VerificationStatus.Verdict?.isPresenceFailure(): Boolean {
    return this == VerificationStatus.Verdict.PRESENT_FAILED
            || this == VerificationStatus.Verdict.PRESENT_NOT_CHECKED
            || this == VerificationStatus.Verdict.NOT_PRESENT
}

internal fun ArrayList<Any>.addLabelIfNotEmpty(uiResources: UIResources, @StringRes labelRes: Int, value: String?) {
    if (value.isNullOrEmpty()) {
        return
    }

    // A divider line is shown only when the previous entry is also a label, so the first label
    // after a header has none.
    add(
        ResultPageLabelText(
            uiResources, labelRes, value, showLine = lastOrNull() is ResultPageLabelText
        )
    )
}

internal fun ArrayList<Any>.addGenderLabel(resources: UIResources, @StringRes labelRes: Int) {
    if (labelRes == 0) {
        return
    }

    add(
        ResultPageLabelText(
            resources,
            R.string.readid_gender,
            labelResContent = labelRes,
            showLine = lastOrNull() is ResultPageLabelText
        )
    )
}

/**
 * The placeholder header and message are added only when the list is still empty, so this must run
 * after all other sections are added.
 */
internal fun ArrayList<Any>.addNoDocumentInfo(uiResources: UIResources){
    if(isEmpty()){
        add(ResultPageSectionHeader(uiResources, R.string.readid_no_document_information))
        add(ResultPageText(uiResources, R.string.readid_no_document_information_message))
    }
}

/**
 * Removes at most one trailing header. If a header is left last, addNoDocumentInfo sees a
 * non-empty list and adds no placeholder.
 */
internal fun ArrayList<Any>.removeTrailingSectionHeader() {
    if (lastOrNull() is ResultPageSectionHeader) {
        removeLast()
    }
}
