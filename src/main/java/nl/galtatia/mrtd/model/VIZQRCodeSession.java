package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The text of a QR code read from a page image, with the page it was read from.
 */
public class VIZQRCodeSession implements Serializable {

    private final String qrResult;
    private final VIZImage qrCodeSource;

    public VIZQRCodeSession(String qrResult, VIZImage qrCodeSource) {
        this.qrResult = qrResult;
        this.qrCodeSource = qrCodeSource;
    }

    public String getQRResult() {
        return qrResult;
    }

    public VIZImage getQRCodeSource() {
        return qrCodeSource;
    }

    public VIZQRCodeSession copy() {
        return new VIZQRCodeSession(qrResult, qrCodeSource);
    }
}
