package app.mrz;

/**
 * Selects which OCR comparison field fillReport writes.
 */
public enum DocumentSide {
    /**
     * Recognized document front side
     */
    FRONT,
    /**
     * Recognized document back side
     */
    BACK,
    /**
     * Custom text
     */
    CUSTOM
}
