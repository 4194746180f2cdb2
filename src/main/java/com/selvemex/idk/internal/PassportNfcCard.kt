package com.selvemex.idk.internal

import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon

/**
 * Evidence option for reading a passport by NFC, with hints for passports with and without a
 * chip.
 */
internal object PassportNfcCard : EvidenceOption(
    R.drawable.idk_ic_nfc_on_passport,
    R.string.evidence_upload_nfc_card_passport_title,
    FontIcon("passport"),
    R.string.evidence_upload_nfc_card_selection_with_chip,
    FontIcon("passport-slash"),
    R.string.evidence_upload_nfc_card_selection_no_chip,
)
