package readid.capture

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selvemex.R
import com.pelmelin.core.configuration.InternalDocumentType

/**
 * One button of the document selection screen: the document types it stands for, in the order
 * they are allowed.
 */
internal class DocumentGroup(
    @IdRes val groupId: Int,
    @StringRes val titleRes: Int,
    val types: List<InternalDocumentType>,
)

/**
 * Groups the allowed types into the buttons the user picks from: passport, identity card (TD1,
 * TD2 and the French CNIS), driving licence (EU and other) and visa. A group is shown only when at
 * least one of its types is allowed; the groups keep the order of the first allowed type of each.
 */
internal fun List<InternalDocumentType>.buildGroups(): List<DocumentGroup> =
    distinct()
        .groupBy { type ->
            when (type) {
                InternalDocumentType.PASSPORT -> R.id.readid_document_group_passport
                InternalDocumentType.IDENTITY_CARD_TD1,
                InternalDocumentType.IDENTITY_CARD_TD2,
                InternalDocumentType.CNIS -> R.id.readid_document_group_identity_card
                InternalDocumentType.EU_DRIVING_LICENCE,
                InternalDocumentType.DRIVING_LICENCE -> R.id.readid_document_group_driving_licence
                InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
                InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> R.id.readid_document_group_visa
            }
        }
        .map { (groupId, types) ->
            DocumentGroup(
                groupId,
                when (groupId) {
                    R.id.readid_document_group_passport -> R.string.readid_passport
                    R.id.readid_document_group_identity_card -> R.string.readid_identity_card
                    R.id.readid_document_group_driving_licence -> R.string.readid_driving_licence
                    else -> R.string.readid_visa
                },
                types,
            )
        }
