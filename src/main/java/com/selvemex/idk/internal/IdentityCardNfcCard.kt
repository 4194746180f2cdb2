package com.selvemex.idk.internal

import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon

/**
 * Evidence option for reading an identity card by NFC, with hints for cards with and without a
 * chip.
 */
internal object IdentityCardNfcCard : EvidenceOption(
    R.drawable.idk_ic_nfc_on_id_card_cover,
    R.string.evidence_upload_nfc_card_id_card_title,
    FontIcon("id-card"),
    R.string.evidence_upload_nfc_card_selection_with_chip,
    FontIcon("id-card-slash"),
    R.string.evidence_upload_nfc_card_selection_no_chip,
)
