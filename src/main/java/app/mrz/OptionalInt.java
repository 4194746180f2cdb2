/*
 * Immutable int that may be absent, with value-based equality; an absent instance stores 0 but
 * equals only other absent instances.
 */
package app.mrz;

/**
 * Represents an int value that may be present or absent.
 */
public final class OptionalInt {

    public static final OptionalInt EMPTY = new OptionalInt();

    /**
     * The stored value.
     */
    public final int value;

    /**
     * Indicates whether a value is present or not.
     */
    public final boolean present;

    /**
     * In the absent state value is fixed at 0, so reading value alone cannot tell absent from a
     * present 0.
     */
    public OptionalInt() {
        this.value = 0;
        this.present = false;
    }

    public OptionalInt(int value) {
        this.value = value;
        this.present = true;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o instanceof OptionalInt) {
            final OptionalInt other = (OptionalInt) o;
            // Presence is compared first and values only when both are present, so OptionalInt(0)
            // is not equal to EMPTY.
            if (!present) {
                result = !other.present;
            } else if (!other.present) {
                result = false;
            } else if (value == other.value) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int result;

        // Absent hashes to 0, as does a present 0; equals still tells them apart.
        if (present) {
            result = Integer.hashCode(value);
        } else {
            result = 0;
        }

        return result;
    }

    @Override
    public String toString() {
        final String valueString;

        if (present) {
            valueString = Integer.toString(value);
        } else {
            valueString = "";
        }

        return String.format("OptionalInt[%s]", valueString);
    }
}
