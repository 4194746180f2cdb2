/*
 * Firebase component factory that creates a Cleaner and registers a CleanupReference to that
 * cleaner in the cleaner's own references set. It then starts a thread named MlKitCleaner that
 * runs a QueueTask over the cleaner's queue and that set. The thread is started inside create,
 * before the cleaner is returned.
 */
package mlkit.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

import sdk.Cleaner;
import sdk.CleanupReference;

import tasks.QueueTask;

public final class MlKitCleanerComponentFactory implements ComponentFactory {
    public static final MlKitCleanerComponentFactory INSTANCE = new MlKitCleanerComponentFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        Cleaner cleaner = new Cleaner();
        ReferenceQueue queue = cleaner.queue;
        Set set = cleaner.references;
        set.add(new CleanupReference(cleaner, queue, set));
        Thread thread = new Thread(new QueueTask(2, queue, set), "MlKitCleaner");
        // As a daemon, the thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return cleaner;
    }
}
