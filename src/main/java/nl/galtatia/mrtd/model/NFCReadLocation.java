package nl.galtatia.mrtd.model;

/** Where a document's chip sits, from the document metadata. */
public enum NFCReadLocation {
    PASSPORT_FRONT_MIDDLE, PASSPORT_FRONT_LOW, PASSPORT_INNER_BACK_MIDDLE, ID_MIDDLE, DL_MIDDLE
}
