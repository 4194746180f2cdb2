/*
 * Serializable value object with three identity strings, four presence flags, a birth year and two
 * dates stored as Long. Lombok supplies setters and equals and hashCode over all ten instance
 * fields, and there are no getters.
 */
package edl.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public final class MrzData implements Serializable {

    private static final long serialVersionUID = 260002L;

    private String chipIdentifier;
    private String countryCode;
    private String issuer;
    /**
     * Boxed Boolean fields start as null, so an unset flag stays distinct from false, and equals
     * treats two unset flags as equal.
     */
    private Boolean birthPlaceExists;
    private Boolean documentNumberExists;
    private Boolean givenNamesExists;
    private Boolean lastNameExists;
    private Integer yearOfBirth;
    private Long dateOfIssue;
    private Long dateOfExpiry;

    @Override
    public String toString() {
        return "EDLDG1(chipIdentifier=" + chipIdentifier + ", countryCode=" + countryCode + ", issuer=" + issuer
                + ", birthPlaceExists=" + birthPlaceExists + ", documentNumberExists=" + documentNumberExists
                + ", givenNamesExists=" + givenNamesExists + ", lastNameExists=" + lastNameExists + ", yearOfBirth="
                + yearOfBirth + ", dateOfIssue=" + dateOfIssue + ", dateOfExpiry=" + dateOfExpiry + ")";
    }

}
