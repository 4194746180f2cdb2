/*
 * Firebase component factory with no dependencies: each create call returns a new WorkerPool, and
 * the container decides how often it is called.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import sdk.WorkerPool;

public final class TransportComponentFactory implements ComponentFactory {
    public static final TransportComponentFactory INSTANCE = new TransportComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new WorkerPool();
    }
}
