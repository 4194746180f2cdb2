package nl.galtatia.logging.data;

import java.io.Serializable;

/** One warning or exception the reader logged, in a log message. */
public final class ExceptionLogItem2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String level;
    private final String message;
    private final String exception;
    private final long timestamp;

    public ExceptionLogItem2(String level, String message, String exception, long timestamp) {
        this.level = level;
        this.message = message;
        this.exception = exception;
        this.timestamp = timestamp;
    }

    public String getLevel() { return level; }
    public String getMessage() { return message; }
    public String getException() { return exception; }
    public long getTimestamp() { return timestamp; }

    @Override
    public String toString() {
        return "ExceptionLogItem(level=" + level + ", message=" + message + ", exception=" + exception
                + ", timestamp=" + timestamp + ")";
    }
}
