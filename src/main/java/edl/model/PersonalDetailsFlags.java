/*
 * Serializable record of eight Boolean flags. They are set through Lombok-generated setters and
 * compared by Lombok-generated equals and hashCode over all eight.
 */
package edl.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public final class PersonalDetailsFlags implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 85222L;

    private Boolean bsnPresent;
    private Boolean bsnIsElevenProof;
    private Boolean nationalityPresent;
    private Boolean placeOfBirthPresent;
    private Boolean genderPresent;
    private Boolean nameGBAPresent;
    private Boolean firstNameGBAExists;
    private Boolean firstNameICAOPresent;

    @Override
    public String toString() {
        // Each flag prints as true, false or null, so the string shows which flags were never set.
        return "EDLDG11(bsnPresent=" + bsnPresent + ", bsnIsElevenProof=" + bsnIsElevenProof + ", nationalityPresent="
                + nationalityPresent + ", placeOfBirthPresent=" + placeOfBirthPresent + ", genderPresent="
                + genderPresent + ", nameGBAPresent=" + nameGBAPresent + ", firstNameGBAExists=" + firstNameGBAExists
                + ", firstNameICAOPresent=" + firstNameICAOPresent + ")";
    }

}
