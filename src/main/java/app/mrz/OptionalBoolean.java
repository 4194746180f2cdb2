package app.mrz;

import java.util.Objects;

/**
 * Represents an object of value {@link Boolean} that is present or absent.
 * @see Boolean
 * @see OptionalObject
 */
public final class OptionalBoolean {

    /**
     * Shared instances returned by of(), so no new object is allocated per call.
     */
    public static final OptionalBoolean TRUE = new OptionalBoolean(true);

    public static final OptionalBoolean FALSE = new OptionalBoolean(false);

    public static final OptionalBoolean EMPTY = new OptionalBoolean();

    /**
     * {@code true} if a value is present, otherwise {@code false}.
     */
    public final boolean present;

    /**
     * The actual value. Can be any value if not present.
     */
    public final boolean value;

    /**
     * value is a placeholder false here. Read present first, or use getValue.
     */
    public OptionalBoolean() {
        this.present = false;
        this.value = false;
    }

    public OptionalBoolean(boolean value) {
        this.present = true;
        this.value = value;
    }

    /**
     * Returns an optional boolean with the specified value present.
     * @param value the value
     * @return an optional boolean with the specified value present
     */
    public static OptionalBoolean of(boolean value) {
        Objects.requireNonNull(Boolean.valueOf(value));

        // Returns one of the shared instances. Equality still goes through equals, not identity.
        return value ? TRUE : FALSE;
    }

    /**
     * Returns null if the value is not present, otherwise the actual value.
     * @return {@code null} or the optional boolean
     */
    public Boolean getValue() {
        if (!present) {
            return null;
        }

        return Boolean.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o instanceof OptionalBoolean) {
            final OptionalBoolean other = (OptionalBoolean) o;
            // Absent instances are equal whatever their value field holds. Present ones compare by
            // value.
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

        // 0 for absent, 1 for true and -1 for false, so the three states never collide.
        if (!present) {
            result = 0;
        } else {
            if (value) {
                result = 1;
            } else {
                result = -1;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        final String result;

        final String valueString;
        if (present) {
            valueString = Boolean.toString(value);
        } else {
            // Absent prints as OptionalBoolean[], which differs from both present forms.
            valueString = "";
        }

        result = String.format("OptionalBoolean[%s]", valueString);
        return result;
    }
}
