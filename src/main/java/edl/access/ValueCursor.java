/*
 * Declares a cursor over values. Typed getters return the current value, isEnd and isValid report
 * its state, and open and skip both take a CandidateTracker.
 */
package edl.access;

import wa.CandidateTracker;

public interface ValueCursor {

    float getFloat();

    double getDouble();

    boolean isEnd();

    char getChar();

    int getInt();

    void reset();

    String getString();

    long getLong();

    boolean isValid();

    ValueReader open(CandidateTracker candidateTracker);

    ValueCursor skip(CandidateTracker candidateTracker);

    byte getByte();

    short getShort();

}
