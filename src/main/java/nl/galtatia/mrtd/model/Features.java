/*
 * Holds three Boolean page flags fixed at construction, any of which may be null. equals and
 * hashCode compare all three null-safely.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Which features (face image, MRZ, QR code) were found on a page image.
 */
public class Features implements Serializable {

    private final Boolean faceImage;
    private final Boolean mrz;
    private final Boolean qrCode;

    public Features(Boolean faceImage, Boolean mrz, Boolean qrCode) {
        this.faceImage = faceImage;
        this.mrz = mrz;
        this.qrCode = qrCode;
    }

    /**
     * Gives an equal but separate instance; since the fields are final, the two can never differ
     * later.
     */
    public Features copy() {
        return new Features(faceImage, mrz, qrCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Features)) return false;
        Features that = (Features) o;
        return Objects.equals(faceImage, that.faceImage) && Objects.equals(mrz, that.mrz) && Objects.equals(qrCode, that.qrCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(faceImage, mrz, qrCode);
    }
}
