package nl.galtatia.mrtd.model;

/**
 * A tag technology that Android reported for the chip (the simple name of its android.nfc.tech
 * class), or Unknown.
 */
public enum ChipType {
    Unknown, IsoDep, MifareClassic, MifareUltralight, Ndef, NdefFormatable, NfcA, NfcB, NfcBarcode, NfcF, NfcV
}
