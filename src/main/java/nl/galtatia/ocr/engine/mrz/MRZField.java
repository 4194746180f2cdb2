package nl.galtatia.ocr.engine.mrz;

import androidx.annotation.Keep;

/**
 * The place of one field in a machine readable zone: its line, the column it starts at and its
 * number of characters.
 */
@Keep
public final class MRZField {

    private final int line;
    private final int offset;
    private final int length;

    public MRZField(int line, int offset, int length) {
        this.line = line;
        this.offset = offset;
        this.length = length;
    }

    public int getLine() {
        return line;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
