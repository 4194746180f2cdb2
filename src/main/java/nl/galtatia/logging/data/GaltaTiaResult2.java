package nl.galtatia.logging.data;

import lombok.Data;

/**
 * Result of capturing a page of a document.
 */
@Data
public final class GaltaTiaResult2 {

    /** Capture mode. */
    private String captureMode;
    /** Page capture configuration name. */
    private String pageCaptureConfigurationName;
    /** Features. */
    private Features2 features;
    /** Quality criteria. */
    private QualityCriteria2 qualityCriteria;
    /** OCR result. */
    private MrzOcrResult ocrResult;
    /** Time after which the document was first seen. */
    private Long documentFirstSeenAfter;
    /** Time after which the document was captured. */
    private Long documentCapturedAfter;
    /** Number of full-resolution capture attempts. */
    private Integer numberOfFullResAttempts;
    /** What dimension does this photo have? */
    private Dimension2 dimension;
    /** What is the file size of this photo? */
    private Integer fileSize;

    @Override
    public String toString() {
        // Nested objects are rendered through their own toString, so a dimension prints as
        // Dimension(width=.., height=..), and a null one prints as null. New fields must be added
        // by hand because this replaces the @Data version.
        return "GaltaTiaResult(captureMode=" + captureMode + ", pageCaptureConfigurationName="
                + pageCaptureConfigurationName + ", features=" + features + ", qualityCriteria=" + qualityCriteria
                + ", ocrResult=" + ocrResult + ", documentFirstSeenAfter=" + documentFirstSeenAfter
                + ", documentCapturedAfter=" + documentCapturedAfter + ", numberOfFullResAttempts="
                + numberOfFullResAttempts + ", dimension=" + dimension + ", fileSize=" + fileSize + ")";
    }

}
