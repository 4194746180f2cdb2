package nl.galtatia.mrtd.model;

/**
 * The kind of machine readable zone read by the OCR, with its number of lines and its number of
 * characters without the line breaks.
 */
public enum MRZType {
    TD1(3, 90), TD2(2, 72), TD3(2, 88), EDL(1, 30), CUSTOM(0, 0);

    public final int lineCount;
    public final int length;

    MRZType(int lineCount, int length) {
        this.lineCount = lineCount;
        this.length = length;
    }

    /**
     * Is the MRZ text (without line breaks) as long as this kind's? A custom MRZ may have any
     * length.
     */
    public boolean hasProperLength(String mrz) {
        return this == CUSTOM || mrz.length() == length;
    }
}
