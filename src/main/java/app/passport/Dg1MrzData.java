/*
 * Holds summary values about the machine readable zone of a travel document as boxed numbers,
 * flags and strings. Lombok generates a setter for each instance field and equals and hashCode
 * over all of them. Serialization is supported, and toString lists every field under an ICAODG1
 * label.
 */
package app.passport;

import lombok.EqualsAndHashCode;
import lombok.Setter;

import java.io.Serializable;

/**
 * Summary of the machine readable zone data (data group DG1) of a travel document.
 */
@Setter
@EqualsAndHashCode
public final class Dg1MrzData implements Serializable {
    /**
     * An explicit serialVersionUID is compared during deserialization in place of one computed
     * from the class, so adding or removing fields does not change it.
     */
    private static final long serialVersionUID = 36487L;
    /**
     * The check digits are boxed Integers, so null can mean not set; the generated equals treats
     * two nulls as equal.
     */
    private Integer checkDigitOptionalData;
    private Integer checkDigitsDOB;
    private Integer checkDigitsDocumentNumber;
    private Integer checkDigitsDOE;
    private Integer compositeCheckDigit;
    private Boolean dateOfBirthPresent;
    /**
     * Unlike its neighbours this field is public, so it can be read or written directly as well as
     * through its generated setter, and it is still part of equals and hashCode.
     */
    public String yearOfBirth;
    private String dateOfExpiry;
    private String documentCode;
    private Boolean genderPresent;
    private Boolean genderUnknown;
    private Boolean genderUnspecified;
    private String issuingStateOrOrganization;
    private Boolean issuingStateOrOrganizationEqualsNationality;
    private String mrzBitString;
    private String mrzBitStringFront;
    private String mrzBitStringBack;
    private String mrzBitStringCustom;
    private Integer mrzLength;
    private Boolean nationalityPresent;
    private Boolean optionalData1Present;
    private Boolean optionalData2Present;
    /**
     * The identifier counts and presence flags are set independently, so nothing here ties a count
     * of zero to a false flag.
     */
    private Integer primaryIdentifierCount;
    private Boolean primaryIdentifierPresent;
    private Integer secondaryIdentifierCount;
    private Boolean secondaryIdentifierPresent;
    private String primaryIdentifierUnicodeBlocks;
    private String primaryIdentifierUnicodeScripts;
    private String secondaryIdentifierUnicodeBlocks;
    private String secondaryIdentifierUnicodeScripts;

    @Override
    public String toString() {
        // Fields are joined by plain concatenation, so unset values print as null, and the
        // identifier fields appear grouped as primary then secondary rather than in declaration
        // order.
        return "ICAODG1(checkDigitOptionalData=" + checkDigitOptionalData
                + ", checkDigitsDOB=" + checkDigitsDOB
                + ", checkDigitsDocumentNumber=" + checkDigitsDocumentNumber
                + ", checkDigitsDOE=" + checkDigitsDOE
                + ", compositeCheckDigit=" + compositeCheckDigit
                + ", dateOfBirthPresent=" + dateOfBirthPresent
                + ", yearOfBirth=" + yearOfBirth
                + ", dateOfExpiry=" + dateOfExpiry
                + ", documentCode=" + documentCode
                + ", genderPresent=" + genderPresent
                + ", genderUnknown=" + genderUnknown
                + ", genderUnspecified=" + genderUnspecified
                + ", issuingStateOrOrganization=" + issuingStateOrOrganization
                + ", issuingStateOrOrganizationEqualsNationality=" + issuingStateOrOrganizationEqualsNationality
                + ", mrzBitString=" + mrzBitString
                + ", mrzBitStringFront=" + mrzBitStringFront
                + ", mrzBitStringBack=" + mrzBitStringBack
                + ", mrzBitStringCustom=" + mrzBitStringCustom
                + ", mrzLength=" + mrzLength
                + ", nationalityPresent=" + nationalityPresent
                + ", optionalData1Present=" + optionalData1Present
                + ", optionalData2Present=" + optionalData2Present
                + ", primaryIdentifierCount=" + primaryIdentifierCount
                + ", primaryIdentifierPresent=" + primaryIdentifierPresent
                + ", primaryIdentifierUnicodeBlocks=" + primaryIdentifierUnicodeBlocks
                + ", primaryIdentifierUnicodeScripts=" + primaryIdentifierUnicodeScripts
                + ", secondaryIdentifierCount=" + secondaryIdentifierCount
                + ", secondaryIdentifierPresent=" + secondaryIdentifierPresent
                + ", secondaryIdentifierUnicodeBlocks=" + secondaryIdentifierUnicodeBlocks
                + ", secondaryIdentifierUnicodeScripts=" + secondaryIdentifierUnicodeScripts
                + ")";
    }
}
