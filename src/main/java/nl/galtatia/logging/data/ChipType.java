package nl.galtatia.logging.data;

/** A tag technology of the chip, as the logging service names it. */
public enum ChipType {
    UNKNOWN, ISO_DEP, MIFARE_CLASSIC, MIFARE_ULTRA_LIGHT, NDEF, NDEF_FORMATABLE, NFC_A, NFC_B, NFC_BARCODE, NFC_F, NFC_V
}
