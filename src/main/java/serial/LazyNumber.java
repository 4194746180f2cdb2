/*
 * Wraps a numeric string and parses it each time a primitive value is requested, so nothing is
 * converted until asked for. Equality and hashing use the string, so "1" and "1.0" are different.
 */
package serial;

import java.math.BigDecimal;

/**
 * This number defers the conversion work to other primitive number types
 */
public final class LazyNumber extends Number {
    public final String value;

    @Override
    public final double doubleValue() {
        // Throws NumberFormatException if the string is not a valid number.
        return Double.parseDouble(value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LazyNumber)) {
            return false;
        }
        LazyNumber that = (LazyNumber) obj;
        return value == that.value || value.equals(that.value);
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final int intValue() {
        String v = value;

        // Tries int first, then long cut to its low 32 bits, then BigDecimal for fractions or
        // larger values. For example, "3000000000" parses as a long and becomes -1294967296, and
        // "2.7" goes through BigDecimal and gives 2.
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Long.parseLong(v);
            } catch (NumberFormatException nfe) {
                return new BigDecimal(v).intValue();
            }
        }
    }

    @Override
    public final long longValue() {
        String v = value;

        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            // Values with a fraction or outside the long range fall back to BigDecimal, which
            // drops the fraction.
            return new BigDecimal(v).longValue();
        }
    }

    @Override
    public final String toString() {
        return value;
    }

    public LazyNumber(String value) {
        this.value = value;
    }
}
