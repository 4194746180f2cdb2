/*
 * Shared NFC card evidence option. It passes a cover drawable, a title, two icon-and-label pairs
 * (icons nfc and nfc-slash) and a final 0 to EvidenceOption.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.icon.FontIcon;

public final class NfcCardOption extends EvidenceOption {
    /**
     * Single shared instance; the public constructor still allows more.
     */
    public static final NfcCardOption INSTANCE = new NfcCardOption();

    public NfcCardOption() {
        super(
                R.drawable.idk_ic_nfc_on_id_card_cover,
                R.string.evidence_upload_nfc_card_id_card_title,
                new FontIcon("nfc", FontIcon.FontType.DIGIDENTICONS),
                R.string.evidence_upload_nfc_card_selection_with_chip,
                new FontIcon("nfc-slash", FontIcon.FontType.DIGIDENTICONS),
                R.string.evidence_upload_nfc_card_selection_no_chip,
                0
        );
    }
}
