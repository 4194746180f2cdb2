/*
 * Immutable generic envelope that tags any payload with an identifier and a timestamp.
 */
package nl.galtatia.logging.data;

import lombok.AllArgsConstructor;

/**.
 * LogMessage to wrap different log models
 */
@AllArgsConstructor
public final class LogMessage<T> {

    private final String identifier;
    /**
     * Initialized final fields are left out of the generated constructor, which takes identifier,
     * timestamp and payload in that order.
     */
    private final String version = "1";
    private final Long timestamp;
    private final String name = "LogMessage";
    private final T payload;
}
