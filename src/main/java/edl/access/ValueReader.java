/*
 * Declares reads of typed values from a DataBuffer at a given offset. count, reset, getString and
 * getOrCompute take a CandidateTracker instead of a buffer. getCursor returns a ValueCursor for an
 * offset, and getTable exposes an AbstractValueDecoder.
 */
package edl.access;

import converters.Converter;

import serial.module.AbstractValueDecoder;

import wa.CandidateTracker;

import collection.DataBuffer;

public interface ValueReader {

    int count(CandidateTracker candidateTracker);

    byte getByte(DataBuffer buffer, int offset);

    void reset(CandidateTracker candidateTracker);

    float getFloat(DataBuffer buffer, int offset);

    char getChar(DataBuffer buffer, int offset);

    int getInt(DataBuffer buffer, int offset);

    short getShort(DataBuffer buffer, int offset);

    double getDouble(DataBuffer buffer, int offset);

    String getString(CandidateTracker candidateTracker, int offset);

    AbstractValueDecoder getTable();

    boolean getBoolean(DataBuffer buffer, int offset);

    long getLong(DataBuffer buffer, int offset);

    void release();

    /**
     * ValueCursor.open returns a ValueReader and this returns a ValueCursor, so each type can lead
     * to the other.
     */
    ValueCursor getCursor(DataBuffer buffer, int offset);

    <T> T getOrCompute(CandidateTracker candidateTracker, int offset, Converter<? extends T> converter, T defaultValue);

}
