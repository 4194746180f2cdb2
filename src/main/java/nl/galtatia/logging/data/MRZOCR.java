/*
 * Holds the recorded attributes of one scan run: which data fields were found, counts and lengths,
 * how input was obtained and timings. Lombok generates setters for every field, plus equals,
 * hashCode and toString over all of them, and the class implements Serializable.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

@Setter
@EqualsAndHashCode
@ToString
public final class MRZOCR implements Serializable {
    /**
     * Serialized instances only deserialize while this value matches, so changing it breaks
     * reading earlier stored objects.
     */
    private static final long serialVersionUID = 834141;

    /**
     * Wrapper types let every field stay null when not set, and the generated equals treats two
     * nulls as equal.
     */
    private Boolean dateOfBirthPresent;
    public String yearOfBirth;
    private String dateOfExpiry;
    private String documentCode;
    private String documentType;
    private String documentVersion;
    private Boolean genderPresent;
    private String issuingStateOrOrganization;
    private Boolean issuingStateOrOrganizationEqualsNationality;
    private Boolean manualkeyUsed;
    private Integer mrzLineCount;
    private Integer mrzLineLength;
    private Boolean nationalityPresent;
    private Boolean ocrUsed;
    private Boolean perspectiveCorrected;
    private String ocrVersion;
    private Boolean optionalData1Present;
    private Boolean optionalData2Present;
    private Integer primaryIdentifierCount;
    private Boolean primaryIdentifierPresent;
    private Boolean qrUsed;
    /**
     * Serializing an instance with a non-null value here requires Dimension2 to be Serializable
     * too.
     */
    private Dimension2 screenResolution;
    private Integer secondaryIdentifierCount;
    private Boolean secondaryIdentifierPresent;
    private Long seenLettersScanTime;
    private String stopReason;
    private Long totalScanTime;

}
