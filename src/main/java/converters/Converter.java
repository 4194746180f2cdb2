package converters;

import wa.CandidateTracker;

import edl.access.ValueCursor;

/**
 * Produces a value of type {@code T} from a {@link ValueCursor}.
 */
public interface Converter<T> {
    /**
     * Produces a value from the given cursor.
     *
     * @param cursor cursor to read from
     * @return the value produced
     */
    public T convert(ValueCursor cursor);

    /**
     * Returns the descriptor.
     *
     * @return descriptor of the converter
     */
    public CandidateTracker getDescriptor();
}
