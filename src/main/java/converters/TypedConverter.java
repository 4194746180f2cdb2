package converters;

import wa.CandidateTracker;

/**
 * A {@link Converter} that redeclares its descriptor.
 */
public interface TypedConverter<T> extends Converter<T> {
    /**
     * Returns the descriptor.
     *
     * @return descriptor of the converter
     */
    @Override
    CandidateTracker getDescriptor();
}
