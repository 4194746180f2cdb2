/*
 * Holds two optional string preferences, each null until set, and gives them value semantics:
 * equals and hashCode both read both fields, so equal instances always hash alike, and toString
 * prints them with null shown as null.
 */
package nl.galtatia.logging.data;

import androidx.annotation.Nullable;

import java.io.Serializable;

public final class MRTDConfigurationPreferences2 implements Serializable {
    private static final long serialVersionUID = 894471L;
    @Nullable
    private String accessControlPreference;
    @Nullable
    private String extendedLengthAPDUPreference;

    public final void setAccessControlPreference(String accessControlPreference) {
        this.accessControlPreference = accessControlPreference;
    }

    public final void setExtendedLengthAPDUPreference(String extendedLengthAPDUPreference) {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Because the class is final, instanceof admits only this exact class, and it also turns a
        // null argument into false.
        if (!(o instanceof MRTDConfigurationPreferences2)) {
            return false;
        }
        MRTDConfigurationPreferences2 other = (MRTDConfigurationPreferences2) o;
        if (accessControlPreference == null ? other.accessControlPreference != null
                : !accessControlPreference.equals(other.accessControlPreference)) {
            return false;
        }
        if (extendedLengthAPDUPreference == null ? other.extendedLengthAPDUPreference != null
                : !extendedLengthAPDUPreference.equals(other.extendedLengthAPDUPreference)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        // Starts at 1, multiplies by 59 and adds each field's hash, or 43 for null; with both
        // fields null the result is (1 * 59 + 43) * 59 + 43 = 102 * 59 + 43 = 6061.
        result = result * 59 + (accessControlPreference == null ? 43 : accessControlPreference.hashCode());
        result = result * 59 + (extendedLengthAPDUPreference == null ? 43 : extendedLengthAPDUPreference.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return new StringBuilder("MRTDConfigurationPreferences(accessControlPreference=")
                .append(accessControlPreference).append(", extendedLengthAPDUPreference=")
                .append(extendedLengthAPDUPreference).append(")")
                .toString();
    }
}
