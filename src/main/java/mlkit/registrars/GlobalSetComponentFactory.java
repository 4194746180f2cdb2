/*
 * Firebase component factory that builds a RegistrationManager from the container's set of every
 * RegistrationManager.Registration component, gathered through setOf.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import registration.RegistrationManager;

public final class GlobalSetComponentFactory implements ComponentFactory {
    public static final GlobalSetComponentFactory INSTANCE = new GlobalSetComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new RegistrationManager(componentContainer.setOf(RegistrationManager.Registration.class));
    }
}
