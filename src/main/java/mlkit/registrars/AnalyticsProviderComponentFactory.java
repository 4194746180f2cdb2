/*
 * Firebase component factory that wraps a Provider of TransportBootstrap, rather than an instance,
 * in a new RegistrationManager.Registration, so the bootstrap is fetched only when that provider
 * is asked.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import registration.RegistrationManager;

import transport.bootstrap.TransportBootstrap;

public final class AnalyticsProviderComponentFactory implements ComponentFactory {
    public static final AnalyticsProviderComponentFactory INSTANCE = new AnalyticsProviderComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new RegistrationManager.Registration(componentContainer.getProvider(TransportBootstrap.class));
    }
}
