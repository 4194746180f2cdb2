package transport.bootstrap;

import transport.TransportClient;
import transport.TransportFactory;
import transport.TransportHolder;
import transport.TransportOptions;

/**
 * Looks up the transport client for the "common" options when constructed.
 * If there's no {@link TransportClient} for the {@link TransportOptions} in the cache of {@link TransportFactory}, a new
 * instance will be created.
 */
public final class TransportBootstrap {

    /**
     * Holds the TransportHolder class monitor for the whole lookup, so creating the shared factory
     * and querying its cache happen as one step across threads.
     */
    public TransportBootstrap() {
        final Class<TransportHolder> lock = TransportHolder.class;
        synchronized (lock) {
            // Bit 1: enableFirelog set, bit 2: firelogEventType set
            byte setProperties = (byte) ((byte) 1 | 2);
            if (setProperties != 3) {
                StringBuilder builder = new StringBuilder();
                if ((setProperties & 1) == 0) {
                    builder.append(" enableFirelog");
                }
                if ((setProperties & 2) == 0) {
                    builder.append(" firelogEventType");
                }
                throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
            }
            TransportOptions transportOptions = new TransportOptions("common", true, 1);
            // Java monitors are reentrant, so taking the same lock again inside the outer block
            // cannot deadlock.
            synchronized (lock) {
                // The shared factory is created on first use only; later constructions reuse it
                // and its cache.
                if (TransportHolder.factory == null) {
                    TransportHolder.factory = new TransportFactory();
                }
                TransportClient client = (TransportClient) TransportHolder.factory.get(transportOptions);
            }
        }
    }
}
