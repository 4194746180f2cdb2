package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * How the MRZ was captured by OCR in a session.
 */
public class MRZOCR implements Serializable {

    private Dimension screenResolution;

    public Dimension getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(Dimension screenResolution) {
        this.screenResolution = screenResolution;
    }
}
