/*
 * Holds an immutable pair of a quality check's result text and whether the check was required,
 * with value equality so that equal pairs match in sets and maps.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One image quality check (no glare, sharp, no finger): its result and whether it was required.
 */
public final class QualityCriterion implements Serializable {

    private final String result;
    private final Boolean required;

    public QualityCriterion(String result, Boolean required) {
        this.result = result;
        this.required = required;
    }

    public String getResult() {
        return result;
    }

    public Boolean getRequired() {
        return required;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QualityCriterion)) return false;
        QualityCriterion that = (QualityCriterion) o;
        // Objects.equals treats two nulls as equal, so two unset required flags match, but an
        // unset flag does not match false.
        return Objects.equals(result, that.result) && Objects.equals(required, that.required);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, null hashing as 0, so equal criteria
        // get equal hash codes.
        return Objects.hash(result, required);
    }

    @Override
    public String toString() {
        return "QualityCriterion{result=" + result + ", required=" + required + '}';
    }
}
