/*
 * Singleton evidence option for an NFC driving licence, fixing the drawable, title, two font icons
 * and with-window and no-window hint strings.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.icon.FontIcon;

public final class DrivingLicenceNfcCard extends EvidenceOption {

    public static final DrivingLicenceNfcCard INSTANCE = new DrivingLicenceNfcCard();

    public DrivingLicenceNfcCard() {
        // The trailing 0 selects the seven-argument constructor, which ignores it.
        super(R.drawable.idk_ic_nfc_on_driving_licence, R.string.evidence_upload_nfc_card_driving_licence_title, new FontIcon("driving-licence-nl", FontIcon.FontType.DIGIDENTICONS), R.string.evidence_upload_nfc_card_driving_licence_with_window, new FontIcon("driving-licence", FontIcon.FontType.DIGIDENTICONS), R.string.evidence_upload_nfc_card_driving_licence_no_window, 0);
    }
}
