package app.mrz;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Represents a value of type {@code T} that may be present or absent.
 * @param <T> the type of value
 */
public final class OptionalObject<T> {
    /**
     * Shared absent instance.
     */
    public static final OptionalObject<?> EMPTY = new OptionalObject<>();

    /**
     * Null means absent. There is no separate flag, so a present null cannot be stored.
     */
    public final T value;

    /**
     * Constructs an absent optional object.
     */
    public OptionalObject() {
        this(null);
    }

    /**
     * Constructs an optional object with the specified value.
     * @param value the value to store
     */
    public OptionalObject(T value) {
        // Accepts null and then gives an absent instance that equals EMPTY but is not the same
        // object. Use of() to reject null instead.
        this.value = value;
    }

    /**
     * Creates an optional object with the specified value present.
     * @param value the non-{@code null} value to present
     * @return an optional object with a value present
     * @param <T> the type of parameter
     * @throws NullPointerException if value is {@code null}
     */
    public static <T> OptionalObject<T> of(T value) {
        Objects.requireNonNull(value);

        return new OptionalObject<>(value);
    }

    /**
     * Returns the value if it is present.
     * @throws NoSuchElementException if value is absent
     * @return the value stored in the optional
     */
    public T getOrThrow() {
        final T value;

        value = this.value;
        if (value == null) {
            throw new NoSuchElementException("Optional is empty");
        }

        return value;
    }

    /**
     * If a value is present in this {@link OptionalObject}, returns the
     * value, otherwise returns {@code null}.
     * @return the value or {@code null}
     */
    public T getOrNull() {
        final T result;

        if (isPresent()) {
            result = value;
        } else {
            result = null;
        }

        return result;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public boolean equals(Object obj) {
        final boolean result;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (OptionalObject.class != obj.getClass()) {
            result = false;
        } else {
            final OptionalObject<?> other;
            final T t, o;

            other = (OptionalObject<?>) obj;
            // Two absent instances are equal regardless of their declared type parameter.
            if (!isPresent()) {
                result = !other.isPresent();
            } else if (!other.isPresent()) {
                result = false;
            } else {
                t = getOrThrow();
                o = (T) other.getOrThrow();

                // Delegates to the value's equals. For arrays, such as the int[] built in
                // ModelMapper, that means comparing by identity.
                result = t.equals(o);
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int result;

        if (!isPresent()) {
            // Absent hashes to 0, consistent with all absent instances being equal.
            result = 0;
        } else {
            final T value;

            value = getOrThrow();
            result = value.hashCode();
        }

        return result;
    }

    @Override
    public String toString() {
        // An absent value prints as Optional[null].
        return String.format("Optional[%s]", Objects.toString(value));
    }
}
