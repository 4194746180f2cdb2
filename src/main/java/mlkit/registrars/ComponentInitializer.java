/*
 * Firebase component factory that resolves KitContext and discards it, so that it is resolved
 * before a new ModelFileStore is returned.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import model.ModelFileStore;

import sdk.KitContext;

public final class ComponentInitializer implements ComponentFactory {
    public static final ComponentInitializer INSTANCE = new ComponentInitializer();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        componentContainer.get(KitContext.class);
        return new ModelFileStore();
    }
}
