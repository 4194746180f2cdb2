package app.allavo.verify;

import java.util.logging.Level;

/**
 * Interface to pass through exceptions.
 */
public interface ErrorLogger {
    /**
     * Implementations decide where the throwable goes and what the level means.
     */
    void log( Level tag, Throwable e);
}
