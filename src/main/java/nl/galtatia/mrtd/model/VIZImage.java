/*
 * A captured image of the visual inspection zone, held together with its description, capture
 * mode, quality criteria, features, and OCR and QR code sessions. copy duplicates the nested
 * objects through their own copy methods but shares the image. equals and hashCode cover all seven
 * fields, so equal instances always hash alike.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A captured image of the visual inspection zone, with its quality criteria, features and OCR and QR code sessions.
 */
public class VIZImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private QualityCriteria qualityCriteria;
    private Features features;
    private Image image;
    private String description;
    private CaptureMode captureMode;
    private VIZOCRSession vizOCRSession;

    private VIZQRCodeSession vizQRCodeSession;

    /**
     * No argument is checked, so every field may be null.
     */
    public VIZImage(String description, CaptureMode captureMode,
                    QualityCriteria qualityCriteria, Features features,
                    Image image, VIZOCRSession vizOCRSession, VIZQRCodeSession vizQRCodeSession) {
        this.description = description;
        this.captureMode = captureMode;
        this.qualityCriteria = qualityCriteria;
        this.features = features;
        this.image = image;
        this.vizOCRSession = vizOCRSession;
        this.vizQRCodeSession = vizQRCodeSession;
    }

    /**
     * Quality criteria, features and the OCR and QR code sessions are duplicated through their
     * copy methods when non-null. The image reference is shared in both branches of its
     * conditional, and the description and capture mode are reused as they are.
     */
    public VIZImage copy() {
        return new VIZImage(getDescription(), captureMode,
                qualityCriteria == null ? null : qualityCriteria.copy(),
                features == null ? null : features.copy(),
                image == null ? null : image,
                vizOCRSession == null ? null : vizOCRSession.copy(),
                vizQRCodeSession == null ? null : vizQRCodeSession.copy());
    }

    /**
     * Returns true unless some field differs. The description, image and nested objects are
     * compared with Objects.equals, which handles null, while captureMode is compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VIZImage vizImage = (VIZImage) o;
        return !(!Objects.equals(description, vizImage.description) || captureMode != vizImage.captureMode || !Objects.equals(qualityCriteria, vizImage.qualityCriteria) || !Objects.equals(features, vizImage.features) || !Objects.equals(image, vizImage.image) || !Objects.equals(vizOCRSession, vizImage.vizOCRSession) || !Objects.equals(vizQRCodeSession, vizImage.vizQRCodeSession));
    }

    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public String getDescription() {
        return description;
    }

    public Features getFeatures() {
        return features;
    }

    public Image getImage() {
        return image;
    }

    public QualityCriteria getQualityCriteria() {
        return qualityCriteria;
    }

    public VIZOCRSession getVIZOCRSession() {
        return vizOCRSession;
    }

    public VIZQRCodeSession getVIZQRCodeSession() {
        return vizQRCodeSession;
    }

    /**
     * Hashes the same seven fields as equals, in the same order, with null counting as 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(description, captureMode, qualityCriteria, features, image, vizOCRSession, vizQRCodeSession);
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setQualityCriteria(QualityCriteria qualityCriteria) {
        this.qualityCriteria = qualityCriteria;
    }

    public void setVIZOCRSession(VIZOCRSession vizOCRSession) {
        this.vizOCRSession = vizOCRSession;
    }

    public void setVIZQRCodeSession(VIZQRCodeSession vizQRCodeSession) {
        this.vizQRCodeSession = vizQRCodeSession;
    }

    /**
     * The output begins with "VIZImage{, " and puts the description in single quotes; null fields
     * appear as "null".
     */
    @Override
    public String toString() {
        return "VIZImage{, description='" + description + '\'' + ", captureMode=" + captureMode + ", qualityCriteria=" + qualityCriteria + ", features=" + features + ", image=" + image + ", vizOCRSession=" + vizOCRSession + ", vizQRCodeSession=" + vizQRCodeSession + '}';
    }
}
