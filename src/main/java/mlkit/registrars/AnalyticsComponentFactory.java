/*
 * Firebase component factory that resolves KitContext from the container and then returns a new
 * TransportBootstrap.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import sdk.KitContext;

import transport.bootstrap.TransportBootstrap;

public final class AnalyticsComponentFactory implements ComponentFactory {
    public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // The returned KitContext is unused; the lookup only makes the container resolve it before
        // the bootstrap is built.
        componentContainer.get(KitContext.class);
        return new TransportBootstrap();
    }
}
