/*
 * Holds one value together with its confidence and the Source it came from, and lets a later
 * candidate replace it only when that candidate is more confident. Source pairs a SourceType with
 * a name and cannot change after it is built. The value, confidence and source fields of the
 * container itself are public and can change.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Container class for a value with a confidence value and source information.
 */
public class ConsolidatedValue<T extends Serializable>
        implements
            Serializable {

    //--------------------------------------------------------------------------
    // Serialization
    //--------------------------------------------------------------------------
    private static final long
                           serialVersionUID = 1L;

    //--------------------------------------------------------------------------
    // Instance variables
    //--------------------------------------------------------------------------
    public float           confidence = 0;
    /**
     * Null until the three-argument constructor or a winning consolidate call sets it. The
     * no-argument constructor leaves confidence at 0, so any later positive confidence wins.
     */
    public T               value = null;
    public Source          source = null;

    //--------------------------------------------------------------------------
    // Source
    //--------------------------------------------------------------------------
    /**
     * Source class for a data element.
     */
    public static class Source
            implements
                Serializable {

        private static final long
                           serialVersionUID = 1L;
        /**
         * Both fields are final, so a Source is fixed once built and can be shared between values.
         */
        public final SourceType
                           type;
        public final String
                           name;

        public Source(SourceType type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public SourceType getType() {
            return type;
        }
    }

    //--------------------------------------------------------------------------
    // SourceType
    //--------------------------------------------------------------------------
    /**
     * Source type for a data element.
     */
    public static enum SourceType {
        VISUAL_AUTOMATIC,
        VISUAL_MANUAL,
        CHIP,
    }

    //--------------------------------------------------------------------------
    // Class methods
    //--------------------------------------------------------------------------
    public ConsolidatedValue() {
        /* Do nothing. */
    }

    public ConsolidatedValue(T value, float confidence, Source source) {
        this.value = value;
        this.confidence = confidence;
        this.source = source;
    }

    public final float getConfidence() {
        return confidence;
    }

    public final Source getSource() {
        return source;
    }

    public final T getValue() {
        return value;
    }

    /**
     * All three fields are replaced together, and only on a strictly higher confidence, so a tie
     * keeps the current value. Holding 0.25, an offer at 0.25 returns false, while one at 0.5
     * returns true and takes over. The return value tells the caller whether anything changed.
     */
    public final boolean consolidate(T value, float confidence, Source source) {
        if (confidence > this.confidence) {
            this.value = value;
            this.source = source;
            this.confidence = confidence;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * A null other counts as no change and returns false.
     */
    public final boolean consolidate(ConsolidatedValue<T> other) {
        if (other != null) {
            return consolidate(other.getValue(), other.getConfidence(),
                               other.getSource());
        }
        else {
            return false;
        }
    }

    /**
     * Builds a new container around the same value and source references. Reassigning the copy's
     * fields leaves this one alone, but the referenced objects are shared.
     */
    public ConsolidatedValue<T> copy() {
        return new ConsolidatedValue<T>(value, confidence, source);
    }
}
