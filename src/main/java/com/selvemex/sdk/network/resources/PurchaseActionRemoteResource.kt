package com.selvemex.sdk.network.resources

/**
 * One action of a purchase step: its id names the action (address, personal_details, ...).
 */
class PurchaseActionRemoteResource(
    val id: String? = null,
    val status: String? = null,
    val required: Boolean? = null,
    val processing: Boolean? = null,
    val config: Config? = null,
) {
    /**
     * The action's settings; min_years is the least number of years asked for, document_types the
     * identity documents an identification_document action accepts.
     */
    class Config(val min_years: Int? = null, val document_types: List<DocumentTypeConfig>? = null)

    /** One accepted identity document: its type (passport, driving_licence, id_card) and whether selfies go with it. */
    class DocumentTypeConfig(val type: String? = null, val selfie_required: Boolean? = null)
}
