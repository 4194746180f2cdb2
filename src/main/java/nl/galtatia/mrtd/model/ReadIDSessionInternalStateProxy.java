package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Reads and writes the internal state that the reader libraries keep on a session under a key
 * ("NFCState", the log message): held in the session's properties map, so it travels with the
 * session and its clones.
 */
public final class ReadIDSessionInternalStateProxy {

    private ReadIDSessionInternalStateProxy() {
    }

    public static Serializable getInternalState(ReadIDSession readIDSession, String key) {
        synchronized (readIDSession.properties) {
            Object value = readIDSession.properties.get(key);
            return value instanceof Serializable ? (Serializable) value : null;
        }
    }

    @SuppressWarnings("unchecked")
    public static void setInternalState(ReadIDSession readIDSession, String key, Serializable value) {
        synchronized (readIDSession.properties) {
            readIDSession.properties.put(key, value);
        }
    }
}
