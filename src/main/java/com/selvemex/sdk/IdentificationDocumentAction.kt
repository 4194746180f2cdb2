package com.selvemex.sdk

import android.os.Parcelable
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource
import kotlinx.parcelize.Parcelize

/**
 * Purchase action asking the user for an [IdentificationDocument] of one of the
 * [supportedDocumentTypes]; it is resolved with an
 * [com.selvemex.sdk.services.product.IdentificationDocumentActionResolution].
 *
 * @property supportedDocumentTypes the document types the purchase accepts, each telling whether
 * selfies must be sent with it.
 */
@Parcelize
data class IdentificationDocumentAction(
    override val purchaseId: String,
    val supportedDocumentTypes: List<DocumentType>,
    override val state: PurchaseAction.State,
    override val skippable: Boolean,
    override val skipped: Boolean
) : PurchaseAction, Parcelable {

    constructor(
        purchaseId: String,
        actionRemoteResource: PurchaseActionRemoteResource,
        skipped: Boolean
    ) : this(
        purchaseId = purchaseId,
        // Entries of an unknown type are left out.
        supportedDocumentTypes = actionRemoteResource.config?.document_types
            ?.mapNotNull { DocumentType.fromConfig(it) } ?: emptyList(),
        state = PurchaseAction.stateOf(actionRemoteResource),
        skippable = !(actionRemoteResource.required ?: true),
        skipped = skipped
    )

    /**
     * A kind of identity document.
     *
     * @property isSelfieRequired whether selfies must be sent with a document of this type.
     */
    sealed class DocumentType(open val isSelfieRequired: Boolean) : Parcelable {
        @Parcelize
        data class Passport(override val isSelfieRequired: Boolean) : DocumentType(isSelfieRequired)

        @Parcelize
        data class DriversLicense(override val isSelfieRequired: Boolean) : DocumentType(isSelfieRequired)

        @Parcelize
        data class IdCard(override val isSelfieRequired: Boolean) : DocumentType(isSelfieRequired)

        internal companion object {
            /** The type a config entry names (the upload's document names), or null for another. */
            fun fromConfig(config: PurchaseActionRemoteResource.DocumentTypeConfig): DocumentType? {
                val isSelfieRequired = config.selfie_required ?: false
                return when (config.type) {
                    "passport" -> Passport(isSelfieRequired)
                    "driving_licence" -> DriversLicense(isSelfieRequired)
                    "id_card" -> IdCard(isSelfieRequired)
                    else -> null
                }
            }
        }
    }
}
