/*
 * Holds what was read from ICAO data group 12: Boolean flags for which optional items are present,
 * the issue year, two personalisation strings and a list of tag numbers. Values are set through
 * the setters, and each setter stores its argument as given. equals, hashCode and toString all
 * cover the same eleven instance fields, so two instances are equal only when every field matches.
 */
package app.passport;

import java.io.Serializable;
import java.util.List;

/**
 * ICAO 数据组 12 的信息：签发日期、签发机关、背书等项是否存在，以及个人化信息。
 */
public final class Dg12 implements Serializable {
    /**
     * Fixed so that instances serialized with this class layout can still be read back; changing
     * it makes Java serialization reject older streams.
     */
    private static final long serialVersionUID = 555299L;
    /**
     * The presence flags are Boolean objects, so each has three states: null (not set), true and
     * false. equals treats null as different from false.
     */
    private Boolean dateOfIssuePresent;
    private Boolean endorsementsObservationsPresent;
    private Boolean imageOfBackPresent;
    private Boolean imageOfFrontPresent;
    private Boolean issuingAuthorityPresent;
    private Boolean otherPersonDetailsPresent;
    private String personalisationTime;
    private String personalizationDeviceSerialNumber;
    /**
     * Tag numbers in the order supplied. The setter keeps the caller's list itself, so later
     * changes to that list show up in equals, hashCode and toString.
     */
    private List<Integer> tagPresenceList;
    private Boolean taxExitRequirementsPresent;
    private Integer yearOfIssue;

    public final void setDateOfIssuePresent(Boolean value) {
        dateOfIssuePresent = value;
    }

    public final void setEndorsementsObservationsPresent(Boolean value) {
        endorsementsObservationsPresent = value;
    }

    public final void setImageOfBackPresent(Boolean value) {
        imageOfBackPresent = value;
    }

    public final void setImageOfFrontPresent(Boolean value) {
        imageOfFrontPresent = value;
    }

    public final void setIssuingAuthorityPresent(Boolean value) {
        issuingAuthorityPresent = value;
    }

    /**
     * Compares the fields one by one and returns false at the first mismatch. The same-reference
     * check short-circuits, and instanceof also rejects null.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Dg12)) {
            return false;
        }

        Dg12 other1 = (Dg12) obj;

        Object this$1 = dateOfIssuePresent;
        Object other$1 = other1.dateOfIssuePresent;
        // Each field uses the same null-safe test: null matches only null, and otherwise the
        // value's own equals decides, so TRUE against null is a mismatch.
        if (this$1 == null ? other$1 != null : !this$1.equals(other$1)) {
            return false;
        }

        Object this$2 = endorsementsObservationsPresent;
        Object other$2 = other1.endorsementsObservationsPresent;
        if (this$2 == null ? other$2 != null : !this$2.equals(other$2)) {
            return false;
        }

        Object this$3 = imageOfBackPresent;
        Object other$3 = other1.imageOfBackPresent;
        if (this$3 == null ? other$3 != null : !this$3.equals(other$3)) {
            return false;
        }

        // The this$3/other$3 locals are reused for the remaining Boolean flags; only the values
        // they hold change.
        this$3 = imageOfFrontPresent;
        other$3 = other1.imageOfFrontPresent;
        if (this$3 == null ? other$3 != null : !this$3.equals(other$3)) {
            return false;
        }

        this$3 = issuingAuthorityPresent;
        other$3 = other1.issuingAuthorityPresent;
        if (this$3 == null ? other$3 != null : !this$3.equals(other$3)) {
            return false;
        }

        this$3 = otherPersonDetailsPresent;
        other$3 = other1.otherPersonDetailsPresent;
        if (this$3 == null ? other$3 != null : !this$3.equals(other$3)) {
            return false;
        }

        this$3 = taxExitRequirementsPresent;
        other$3 = other1.taxExitRequirementsPresent;
        if (this$3 == null ? other$3 != null : !this$3.equals(other$3)) {
            return false;
        }

        Object this$4 = yearOfIssue;
        Object other$4 = other1.yearOfIssue;
        if (this$4 == null ? other$4 != null : !this$4.equals(other$4)) {
            return false;
        }

        Object this$5 = personalisationTime;
        Object other$5 = other1.personalisationTime;
        if (this$5 == null ? other$5 != null : !this$5.equals(other$5)) {
            return false;
        }
        this$5 = personalizationDeviceSerialNumber;
        other$5 = other1.personalizationDeviceSerialNumber;
        if (this$5 == null ? other$5 != null : !this$5.equals(other$5)) {
            return false;
        }
        // List.equals needs the same size and equal elements in the same order, so [1, 2] and [2,
        // 1] differ.
        this$5 = tagPresenceList;
        other$5 = other1.tagPresenceList;
        if (this$5 == null ? other$5 != null : !this$5.equals(other$5)) {
            return false;
        }
        return true;
    }

    public final void setOtherPersonDetailsPresent(Boolean value) {
        otherPersonDetailsPresent = value;
    }

    public final void setPersonalisationTime(String value) {
        personalisationTime = value;
    }

    public final void setPersonalizationDeviceSerialNumber(final String value) {
        personalizationDeviceSerialNumber = value;
    }

    /**
     * Starts from 1, then for each field multiplies by 59 and adds the field's hash, or 43 when
     * the field is null; int overflow simply wraps. Equal objects get equal hashes because this
     * method and equals read the same fields with matching null handling.
     */
    @Override
    public final int hashCode() {
        final int PRIME = 59;

        int c = 43;
        int result = 1;
        // Example: with dateOfIssuePresent = TRUE (hash 1231) the first step gives 1 * 59 + 1231 =
        // 1290; if the flag were null it would give 1 * 59 + 43 = 102.
        result = result * PRIME + (dateOfIssuePresent == null ? c : dateOfIssuePresent.hashCode());
        result = result * PRIME + (endorsementsObservationsPresent == null ? c : endorsementsObservationsPresent.hashCode());
        result = result * PRIME + (imageOfBackPresent == null ? c : imageOfBackPresent.hashCode());
        result = result * PRIME + (imageOfFrontPresent == null ? c : imageOfFrontPresent.hashCode());
        result = result * PRIME + (issuingAuthorityPresent == null ? c : issuingAuthorityPresent.hashCode());
        result = result * PRIME + (otherPersonDetailsPresent == null ? c : otherPersonDetailsPresent.hashCode());
        result = result * PRIME + (taxExitRequirementsPresent == null ? c : taxExitRequirementsPresent.hashCode());
        result = result * PRIME + (yearOfIssue == null ? c : yearOfIssue.hashCode());
        result = result * PRIME + (personalisationTime == null ? c : personalisationTime.hashCode());
        result = result * PRIME + (personalizationDeviceSerialNumber == null ? c : personalizationDeviceSerialNumber.hashCode());
        result = result * PRIME + (tagPresenceList == null ? c : tagPresenceList.hashCode());
        return result;
    }

    public final void setTagPresenceList(List<Integer> paramList) {
        tagPresenceList = paramList;
    }

    public final void setTaxExitRequirementsPresent(Boolean value) {
        taxExitRequirementsPresent = value;
    }

    public final void setYearOfIssue(Integer value) {
        yearOfIssue = value;
    }

    /**
     * Prints every field name and value in a fixed order, with unset fields shown as null.
     */
    @Override
    public final String toString() {
        return "ICAODG12(" +
                "dateOfIssuePresent=" + dateOfIssuePresent +
                ", endorsementsObservationsPresent=" + endorsementsObservationsPresent +
                ", imageOfBackPresent=" + imageOfBackPresent +
                ", imageOfFrontPresent=" + imageOfFrontPresent +
                ", issuingAuthorityPresent=" + issuingAuthorityPresent +
                ", otherPersonDetailsPresent=" + otherPersonDetailsPresent +
                ", personalisationTime=" + personalisationTime +
                ", personalizationDeviceSerialNumber=" + personalizationDeviceSerialNumber +
                ", tagPresenceList=" + tagPresenceList +
                ", taxExitRequirementsPresent=" + taxExitRequirementsPresent +
                ", yearOfIssue=" + yearOfIssue + ")";
    }
}
