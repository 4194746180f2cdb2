package nl.galtatia.logging.data;

import java.io.Serializable;

/**
 * The MRZ reading of one page in a log message: whether the camera (OCR) read it or the user
 * typed the access key in.
 */
public final class MrzOcrResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean manualkeyUsed;
    private Boolean ocrUsed;
    private Dimension2 screenResolution;

    public Boolean getManualkeyUsed() { return manualkeyUsed; }
    public void setManualkeyUsed(Boolean manualkeyUsed) { this.manualkeyUsed = manualkeyUsed; }
    public Boolean getOcrUsed() { return ocrUsed; }
    public void setOcrUsed(Boolean ocrUsed) { this.ocrUsed = ocrUsed; }
    public Dimension2 getScreenResolution() { return screenResolution; }
    public void setScreenResolution(Dimension2 screenResolution) { this.screenResolution = screenResolution; }

    @Override
    public String toString() {
        return "OcrResult(manualkeyUsed=" + manualkeyUsed + ", ocrUsed=" + ocrUsed + ", screenResolution=" + screenResolution + ")";
    }
}
