/*
 * Holds the same ten camera settings as VIZCamera, but as a subclass of Timestamped parameterised
 * with itself. Each field is a nullable wrapper with one plain getter and setter and no
 * validation. The class declares no equals, hashCode or toString of its own, so those come from
 * Timestamped or its ancestors.
 */
package nl.galtatia.mrtd.model.mrzocr;

import java.util.Set;

import nl.galtatia.mrtd.model.Dimension;
import nl.galtatia.mrtd.model.Timestamped;

public class Camera extends Timestamped<Camera> {

    private static final long serialVersionUID = 1L;
    private Float brightness;
    private Float frameRate;
    private Dimension pictureSize;
    private Boolean portrait;
    private Integer previewRotation;
    private Dimension previewSize;
    private Set<String> supportedFocusModes;
    private Set<Dimension> supportedPictureSizes;
    private Set<Dimension> supportedPreviewSizes;
    private Boolean torchUsed;
    
    /**
     * Hands the base class the literal Camera.class rather than getClass(), so any subclass would
     * still pass Camera.class upward.
     */
    public Camera() {
        super(Camera.class);
    }
    
    /**
     * The getters return fields exactly as stored, including null for anything never set.
     */
    public Float getBrightness() {
        return brightness;
    }
    public Float getFrameRate() {
        return frameRate;
    }
    public Dimension getPictureSize() {
        return pictureSize;
    }
    public Boolean getPortrait() {
        return portrait;
    }
    public Integer getPreviewRotation() {
        return previewRotation;
    }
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
    public void setBrightness(Float brightness) {
        this.brightness = brightness;
    }
    public void setFrameRate(Float frameRate) {
        this.frameRate = frameRate;
    }
    public void setPictureSize(Dimension pictureSize) {
        this.pictureSize = pictureSize;
    }
    public void setPortrait(Boolean portrait) {
        this.portrait = portrait;
    }
    public void setPreviewRotation(Integer previewRotation) {
        this.previewRotation = previewRotation;
    }
    public void setPreviewSize(Dimension previewSize) {
        this.previewSize = previewSize;
    }
    /**
     * Each set setter keeps the caller's set by reference, so changes made through the original
     * set show up in this object.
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
    /**
     * As with the other setters, null is accepted and simply clears the recorded value.
     */
    public void setTorchUsed(Boolean torchUsed) {
        this.torchUsed = torchUsed;
    }
    
}
