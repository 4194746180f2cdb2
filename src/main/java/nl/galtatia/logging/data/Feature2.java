/*
 * Holds a page feature's result and its required flag, both fixed in the constructor with no
 * setters. equals and hashCode both use the two fields, null-safe on the result, so two instances
 * with a null result and the same flag are equal and land in the same hash bucket.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Objects;

/** One page feature the capture looked for (face image, MRZ, QR code): its result and whether it was required. */
public final class Feature2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String result;
    private final boolean required;

    public Feature2(String result, boolean required) {
        this.result = result;
        this.required = required;
    }

    public String getResult() { return result; }
    public boolean isRequired() { return required; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Feature2)) return false;
        Feature2 other = (Feature2) o;
        return required == other.required && Objects.equals(result, other.result);
    }

    @Override
    public int hashCode() {
        return Objects.hash(result, required);
    }

    @Override
    public String toString() {
        // A null result prints as the word null.
        return "Feature(result=" + result + ", required=" + required + ")";
    }
}
