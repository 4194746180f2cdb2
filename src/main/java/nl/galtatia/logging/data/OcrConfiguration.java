package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Arrays;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * OcrConfiguration
 * <p>
 * Contains the metadata of a configuration used during OCR scanning
 * <p>
 * This class uses Lombok to generate setters, equals and hashCode for the
 * class variables.
 */
@Setter
@EqualsAndHashCode
@SuppressWarnings("unused")
@Accessors(fluent = false)
public final class OcrConfiguration implements Serializable {

    /**
     * Changing this value makes previously serialized configurations fail to deserialize.
     */
    private static final long serialVersionUID = 546890L;

    /**
     * Lombok's equals compares this array element by element. toString uses deepToString, which
     * relies on each Dimension2's own toString.
     */
    private Dimension2[] allowedSizes;

    private Boolean defaultCorrectnessCriterionUsed;

    private Integer diligence;

    private String focusMode;

    private String scaleMode;

    @Override
    public String toString() {
        return "OCRConfiguration(allowedSizes=" + Arrays.deepToString(allowedSizes)
                + ", defaultCorrectnessCriterionUsed=" + defaultCorrectnessCriterionUsed + ", diligence=" + diligence
                + ", focusMode=" + focusMode + ", scaleMode=" + scaleMode + ")";
    }
}
