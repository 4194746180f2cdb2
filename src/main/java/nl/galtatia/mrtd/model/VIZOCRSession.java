/*
 * Holds an immutable pair of the MRZ kind and its text; copy makes a new holder that shares the
 * enum constant and the string, neither of which can change.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The MRZ read by OCR from a page image.
 */
public class VIZOCRSession implements Serializable {

    private final MRZType mrzType;
    private final String mrz;

    public VIZOCRSession(MRZType mrzType, String mrz) {
        this.mrzType = mrzType;
        this.mrz = mrz;
    }

    public MRZType getMrzType() {
        return mrzType;
    }

    public String getMRZ() {
        return mrz;
    }

    public VIZOCRSession copy() {
        return new VIZOCRSession(mrzType, mrz);
    }
}
