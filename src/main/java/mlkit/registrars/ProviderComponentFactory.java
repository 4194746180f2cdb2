/*
 * Firebase component factory that gives a new WorkerPoolSelector a Provider of WorkerPool rather
 * than a pool, so the pool is obtained only through that provider.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import sdk.WorkerPool;
import sdk.WorkerPoolSelector;

public final class ProviderComponentFactory implements ComponentFactory {
    public static final ProviderComponentFactory INSTANCE = new ProviderComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new WorkerPoolSelector(componentContainer.getProvider(WorkerPool.class));
    }
}
