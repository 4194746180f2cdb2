/*
 * Firebase component factory that resolves Cleaner first and discards it, so the cleaner exists
 * before a new CleanupGuardFactory is returned.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import sdk.Cleaner;
import sdk.CleanupGuardFactory;

public final class ProcessorComponentFactory implements ComponentFactory {
    public static final ProcessorComponentFactory INSTANCE = new ProcessorComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        componentContainer.get(Cleaner.class);
        return new CleanupGuardFactory();
    }
}
