package nl.galtatia.logging.data;

import lombok.Data;

/**
 * Requirements for capturing a page of a document.
 */
@Data
public final class GaltaTiaRequest2 {

    /** Human-readable description of capture request. */
    private String description;
    /** Is an image of the full page required to be sharp? */
    private Boolean requireSharpImage;
    /** Is an image of the full page required to have no glare? */
    private Boolean requireNoGlareOnDocument;
    /** Is an image of the full page required to have no detected fingers? */
    private Boolean requireNoFingerOnDocument;
    /** Is an image of the full page required to have the MRZ? */
    private Boolean requireMRZ;
    /** Is a face image required? */
    private Boolean requireFaceImage;
    /** Is a QR code required? */
    private Boolean requireQRCode;
    /** May the capture process lower the quality requirements? */
    private Boolean allowLoweringQualityRequirements;
    /** Allow accepting an image of the template even if no face was detected on the image. */
    private Boolean allowDisregardingFaceImageRequirement;
    /** Allow accepting an image of the template even if no MRZ was detected on the image. */
    private Boolean allowDisregardingMRZRequirement;
    /** Allow accepting an image of the template even if no QR code was detected on the image. */
    private Boolean allowDisregardingQRCodeRequirement;
    /** MRZ validation to apply. */
    private String mrzValidation;
    /** Time after which the user may capture the document manually. */
    private Long allowManualCaptureAfter;

    @Override
    public String toString() {
        // The prefix is GaltaTiaRequest without the 2, and fields follow declaration order.
        // Changing either changes every logged line, and null fields print as the word null.
        return "GaltaTiaRequest(description=" + description + ", requireSharpImage=" + requireSharpImage
                + ", requireNoGlareOnDocument=" + requireNoGlareOnDocument + ", requireNoFingerOnDocument="
                + requireNoFingerOnDocument + ", requireMRZ=" + requireMRZ + ", requireFaceImage=" + requireFaceImage
                + ", requireQRCode=" + requireQRCode + ", allowLoweringQualityRequirements="
                + allowLoweringQualityRequirements + ", allowDisregardingFaceImageRequirement="
                + allowDisregardingFaceImageRequirement + ", allowDisregardingMRZRequirement="
                + allowDisregardingMRZRequirement + ", allowDisregardingQRCodeRequirement="
                + allowDisregardingQRCodeRequirement + ", mrzValidation=" + mrzValidation + ", allowManualCaptureAfter="
                + allowManualCaptureAfter + ")";
    }

}
