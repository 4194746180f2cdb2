/*
 * A mutable value holder for camera settings: current brightness, frame rate, picture and preview
 * sizes, orientation, preview rotation and torch use, plus the sets of focus modes and sizes the
 * camera supports. All ten fields are nullable wrappers that start as null and change only through
 * their setters. equals, hashCode and toString each walk the same ten fields in the same order.
 * Two instances are therefore equal exactly when every pair of fields is either both null or equal
 * by that field's own equals.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Different settings regarding the camera.
 */
public class VIZCamera implements Serializable {

    /**
     * Fixed stream version for Java serialization; reading data written under a different value
     * fails with InvalidClassException, so keep it unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Wrapper types let null stand apart from 0 or false, which is why equals and hashCode handle
     * null for every field before delegating.
     */
    private Float brightness;
    private Float frameRate;
    private Dimension pictureSize;
    private Boolean portrait;
    private Integer previewRotation;
    private Dimension previewSize;
    /**
     * The three sets are compared with Set.equals, which checks membership only, so the same
     * elements in any iteration order or set implementation still count as equal.
     */
    private Set<String> supportedFocusModes;
    private Set<Dimension> supportedPictureSizes;
    private Set<Dimension> supportedPreviewSizes;
    private Boolean torchUsed;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof means a subclass instance never equals a plain
        // VIZCamera, even with identical fields, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        VIZCamera other = (VIZCamera) obj;
        // Float.equals compares bit patterns, so a NaN brightness equals another NaN, while 0.0f
        // and -0.0f are not equal; the same holds for frameRate below.
        if (brightness == null) {
            if (other.brightness != null)
                return false;
        } else if (!brightness.equals(other.brightness))
            return false;
        if (frameRate == null) {
            if (other.frameRate != null)
                return false;
        } else if (!frameRate.equals(other.frameRate))
            return false;
        if (pictureSize == null) {
            if (other.pictureSize != null)
                return false;
        } else if (!pictureSize.equals(other.pictureSize))
            return false;
        if (portrait == null) {
            if (other.portrait != null)
                return false;
        } else if (!portrait.equals(other.portrait))
            return false;
        if (previewRotation == null) {
            if (other.previewRotation != null)
                return false;
        } else if (!previewRotation.equals(other.previewRotation))
            return false;
        if (previewSize == null) {
            if (other.previewSize != null)
                return false;
        } else if (!previewSize.equals(other.previewSize))
            return false;
        if (supportedFocusModes == null) {
            if (other.supportedFocusModes != null)
                return false;
        } else if (!supportedFocusModes.equals(other.supportedFocusModes))
            return false;
        if (supportedPictureSizes == null) {
            if (other.supportedPictureSizes != null)
                return false;
        } else if (!supportedPictureSizes.equals(other.supportedPictureSizes))
            return false;
        if (supportedPreviewSizes == null) {
            if (other.supportedPreviewSizes != null)
                return false;
        } else if (!supportedPreviewSizes.equals(other.supportedPreviewSizes))
            return false;
        if (torchUsed == null) {
            if (other.torchUsed != null)
                return false;
        } else if (!torchUsed.equals(other.torchUsed))
            return false;
        // Reached only after all ten fields matched.
        return true;
    }

    /**
     * Returns the brightness.
     *
     * @return The brightness.
     */
    public Float getBrightness() {
        return brightness;
    }

    /**
     * Returns the frame rate.
     *
     * @return The frame rate.
     */
    public Float getFrameRate() {
        return frameRate;
    }

    /**
     * Returns the picture size.
     *
     * @return The picture size.
     */
    public Dimension getPictureSize() {
        return pictureSize;
    }

    public Boolean getPortrait() {
        return portrait;
    }

    /**
     * Returns the angle that the image should be rotated when displayed.
     *
     * @return The preview rotation.
     */
    public Integer getPreviewRotation() {
        return previewRotation;
    }

    /**
     * Returns the preview size.
     *
     * @return The preview size.
     */
    public Dimension getPreviewSize() {
        return previewSize;
    }

    public Set<String> getSupportedFocusModes() {
        return supportedFocusModes;
    }

    public Set<Dimension> getSupportedPictureSizes() {
        return supportedPictureSizes;
    }

    public Set<Dimension> getSupportedPreviewSizes() {
        return supportedPreviewSizes;
    }

    public Boolean getTorchUsed() {
        return torchUsed;
    }

    /**
     * Builds a 31-based polynomial over the fields in the same order as equals, with null
     * contributing 0. Each field's hashCode agrees with its equals, so equal instances always hash
     * alike. With every field null, result goes 1, 31, 961 and on to 31 to the tenth power, which
     * wraps in int arithmetic to -1796951359; the wrap is silent and harmless for hashing.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((brightness == null) ? 0 : brightness.hashCode());
        result = prime * result + ((frameRate == null) ? 0 : frameRate.hashCode());
        result = prime * result + ((pictureSize == null) ? 0 : pictureSize.hashCode());
        result = prime * result + ((portrait == null) ? 0 : portrait.hashCode());
        result = prime * result + ((previewRotation == null) ? 0 : previewRotation.hashCode());
        result = prime * result + ((previewSize == null) ? 0 : previewSize.hashCode());
        // A set's hash is the sum of its elements' hashes, so mutating a stored set changes this
        // object's hash and can strand it inside a hash-based collection.
        result = prime * result + ((supportedFocusModes == null) ? 0 : supportedFocusModes.hashCode());
        result = prime * result + ((supportedPictureSizes == null) ? 0 : supportedPictureSizes.hashCode());
        result = prime * result + ((supportedPreviewSizes == null) ? 0 : supportedPreviewSizes.hashCode());
        result = prime * result + ((torchUsed == null) ? 0 : torchUsed.hashCode());
        return result;
    }

    /**
     * Sets the brightness.
     *
     * @param brightness The brightness.
     */
    public void setBrightness(Float brightness) {
        // Like every setter here, it stores the argument as given with no check, so null, NaN or
        // negative values are accepted.
        this.brightness = brightness;
    }

    /**
     * Sets the frame rate.
     *
     * @param frameRate The frame rate.
     */
    public void setFrameRate(Float frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Sets the picture size.
     *
     * @param pictureSize The picture size.
     */
    public void setPictureSize(Dimension pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setPortrait(Boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Sets the angle that the image should be rotated when displayed.
     *
     * @param previewRotation The rotation angle.
     */
    public void setPreviewRotation(Integer previewRotation) {
        // The value is kept unchanged, with no normalisation to any range; values outside the
        // usual quarter turns are stored too.
        this.previewRotation = previewRotation;
    }

    /**
     * Sets the preview size.
     *
     * @param previewSize The preview size.
     */
    public void setPreviewSize(Dimension previewSize) {
        this.previewSize = previewSize;
    }

    /**
     * The caller's set is kept by reference, so later changes made through that reference are
     * visible here and alter equals and hashCode.
     */
    public void setSupportedFocusModes(Set<String> supportedFocusModes) {
        this.supportedFocusModes = supportedFocusModes;
    }

    public void setSupportedPictureSizes(Set<Dimension> supportedPictureSizes) {
        this.supportedPictureSizes = supportedPictureSizes;
    }

    public void setSupportedPreviewSizes(Set<Dimension> supportedPreviewSizes) {
        this.supportedPreviewSizes = supportedPreviewSizes;
    }

    public void setTorchUsed(Boolean torchUsed) {
        this.torchUsed = torchUsed;
    }

    /**
     * Produces text of the form "VIZCamera [brightness=..., frameRate=..., ...]"; null fields
     * print as "null", and sizes and sets print through their own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VIZCamera [brightness=");
        builder.append(brightness);
        builder.append(", frameRate=");
        builder.append(frameRate);
        builder.append(", pictureSize=");
        builder.append(pictureSize);
        builder.append(", portrait=");
        builder.append(portrait);
        builder.append(", previewRotation=");
        builder.append(previewRotation);
        builder.append(", previewSize=");
        builder.append(previewSize);
        builder.append(", supportedFocusModes=");
        builder.append(supportedFocusModes);
        builder.append(", supportedPictureSizes=");
        builder.append(supportedPictureSizes);
        builder.append(", supportedPreviewSizes=");
        builder.append(supportedPreviewSizes);
        builder.append(", torchUsed=");
        builder.append(torchUsed);
        builder.append("]");
        return builder.toString();
    }
}
