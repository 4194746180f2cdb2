/*
 * Moves the shared BouncyCastle provider to the front of the JCA provider list while a caller
 * works, and later undoes the move. The static initializer looks up the JDK's thread-local
 * provider-list methods by reflection. When all of them are found, installProviderState gives the
 * calling thread its own list with BouncyCastle first, and releaseProvider ends that list;
 * otherwise both calls edit the global Security list. Callers pair the two calls and hand back the
 * returned id. Every static method takes the class lock, which guards all the shared bookkeeping.
 */
package app.allavo.verify;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class JmrtdSecurityProvider extends Provider {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.reader");

    public static final BouncyCastleProvider BC_PROVIDER = new BouncyCastleProvider();

    /**
     * Last id handed out by installBcProvider; ids start at 1 and only grow, even across full
     * restores.
     */
    public static int lastId = 0;

    /**
     * Maps each global install id to the position BouncyCastle had before that install, encoded as
     * insertBcGlobally returns it.
     */
    public static final HashMap savedPositions = new HashMap<Integer, SavedState>();
    /**
     * Ids of installs not yet restored, newest first because of addFirst, so restoreProviders
     * undoes the moves in reverse order of install.
     */
    public static final ArrayDeque<Integer> savedIds = new ArrayDeque<Integer>();
    /**
     * Ids released while other installs were still outstanding; restoring them waits until the
     * last release.
     */
    public static final HashSet<Integer> pendingRemovals = new HashSet<Integer>();
    /**
     * pendingCount counts installs and releaseCount counts releases since the last full restore;
     * restoreProviders acts only once releases have caught up with installs.
     */
    public static int pendingCount = 0;
    public static int releaseCount = 0;

    // ThreadLocal security provider management
    public static Method getProviderListMethod;
    public static Method beginThreadProviderListMethod;
    public static Method endThreadProviderListMethod;

    public static Method providersMethod;
    public static Method insertAtMethod;
    public static Method removeProviderMethod;

    /**
     * Set only after every reflective lookup in the static initializer succeeds; otherwise it
     * keeps its default of false and the global path is used.
     */
    public static boolean threadLocalSupported;

    /**
     * One saved position: 0 when BC was already first, -1 when it was absent, otherwise its old
     * 1-based position.
     */
    public static final class SavedState {
        public final int position;
        public SavedState(int position) {
            this.position = position;
        }
    }

    public JmrtdSecurityProvider() {
        super("JMRTD", 0.1, "JMRTD Security Provider");
        // Registers CVC certificate parsing under this provider's name, backed by the JMRTD
        // factory class.
        put("CertificateFactory.CVC", "org.jmrtd.cert.CVCertificateFactorySpi");
    }

    /**
     * Records the install under a fresh id before returning it. For example, after the first two
     * installs the ids are 1 and 2, savedIds reads [2, 1] and pendingCount is 2.
     */
    public static synchronized int installBcProvider() {
        pendingCount++;
        lastId++;
        savedIds.addFirst(lastId);
        savedPositions.put(lastId, new SavedState(insertBcGlobally()));
        return lastId;
    }

    public static synchronized void restoreProviders(int id) {
        releaseCount++;

        // Continuing the example: releasing id 1 first makes releaseCount 1, which is less than 2,
        // so id 1 is only marked. Releasing id 2 then restores 2 and the marked 1 in a single
        // pass.
        if (pendingCount > releaseCount) {
            // No pops because there are more pending threads
            pendingRemovals.add(id);
            return;
        }

        // Walks the ids newest first and restores the id being released plus any marked earlier;
        // ids with no saved state are skipped.
        for (int t : savedIds) {
            if (t != id) {
                if (!pendingRemovals.contains(t)) {
                    continue;
                }
            }

            SavedState s = (SavedState)savedPositions.get(t);
            if (s == null) {
                continue;
            }

            int position = s.position;
            synchronized (JmrtdSecurityProvider.class) {
                Provider toRestore = BC_PROVIDER;
                if (position == 0) {
                    // The provider was already on top of the list
                } else if (position < 0) {
                    Security.removeProvider(toRestore.getName());
                    Security.addProvider(toRestore);
                } else if (position > 0) {
                    Security.removeProvider(toRestore.getName());
                    Security.insertProviderAt(toRestore, position);
                }
            }
        }

        // Resets all bookkeeping so the next install starts a fresh round; lastId is not reset, so
        // new ids keep growing.
        pendingRemovals.clear();
        savedIds.clear();
        savedPositions.clear();
        pendingCount = 0;
        releaseCount = 0;
    }

    /**
     * Puts BC at position 1, the front of the global list, and returns where it was: 0 if already
     * first, the old 1-based position if found lower, -1 if it had to be added. Matching uses the
     * class name, so any registered BouncyCastleProvider instance counts and is replaced by
     * BC_PROVIDER. Example: BC found at index 3 is removed, inserted at 1, and 4 is returned.
     */
    public static int insertBcGlobally() {
        synchronized (JmrtdSecurityProvider.class) {
            BouncyCastleProvider prov = BC_PROVIDER;
            Provider[] providers = Security.getProviders();
            for (int i = 0; i < providers.length; i++) {
                Provider p = providers[i];
                if (prov.getClass().getCanonicalName().equals(p.getClass().getCanonicalName())) {
                    if (i == 0) {
                        // Already on top of the list: Do nothing
                        return 0;
                    }
                    Security.removeProvider(p.getName());
                    Security.insertProviderAt(prov, 1);
                    // Store the old position of the provider
                    return (i + 1);
                }
            }
            Security.insertProviderAt(prov, 1);
            return -1;
        }
    }

    /**
     * The returned value means different things in each mode: the position code from
     * installThreadLocalProvider, or the install id from installBcProvider. It must be passed
     * unchanged to releaseProvider.
     */
    public static synchronized Integer installProviderState() {
        if (threadLocalSupported) {
            return installThreadLocalProvider();
        } else {
            return installBcProvider();
        }
    }

    /**
     * Builds a new ProviderList from the thread's current one with BC at index 0 and makes it the
     * thread's list; the global list is not touched. Returns 0 when BC is already first, and in
     * that case begins no thread list. Otherwise it returns the old position or -1, as
     * insertBcGlobally does; any reflective failure is logged and gives -1.
     */
    public static synchronized int installThreadLocalProvider() {
        Provider bcProvider = BC_PROVIDER;
        try {
            Object currentProviderList = getProviderListMethod.invoke(null);
            List<Provider> providedList = (List<Provider>)providersMethod.invoke(currentProviderList);
            for (int i = 0; i < providedList.size(); i++) {
                Provider p = providedList.get(i);
                if (bcProvider.getClass().getCanonicalName().equals(p.getClass().getCanonicalName())) {
                    if (i == 0) {
                        // Already on top of the list: Do nothing
                        return 0;
                    }

                    Object newProviderList = removeProviderMethod.invoke(null, currentProviderList, bcProvider.getName());
                    newProviderList = insertAtMethod.invoke(null, newProviderList, bcProvider, 0);
                    beginThreadProviderListMethod.invoke(null, newProviderList);
                    return (i + 1);
                }
            }

            Object newProviderList = insertAtMethod.invoke(null, currentProviderList, bcProvider, 0);
            beginThreadProviderListMethod.invoke(null, newProviderList);
            return -1;
        } catch (Throwable t) {
            LOGGER.severe("Failed to set BC on top of the provider list");
            return -1;
        }
    }

    /**
     * Id 0 means no thread list was begun because BC was already first, so there is nothing to
     * end; any other id ends the thread's list. In global mode the id goes to restoreProviders
     * instead.
     */
    public static synchronized void releaseProvider(Integer id) {
        if (threadLocalSupported) {
            synchronized (JmrtdSecurityProvider.class) {
                if (id != 0) {
                    try {
                        endThreadProviderListMethod.invoke(null, new Object[] {
                                null
                        });
                    } catch (Throwable t) {
                        LOGGER.severe("Failed to remove BC from top of the provider list");
                    }
                }
            }
        } else {
            restoreProviders(id);
        }
    }

    static {
        new JmrtdSecurityProvider();
        try {
            // Sets a process-wide BouncyCastle system property before the probe, so it holds
            // whether or not the probe succeeds.
            System.setProperty("org.bouncycastle.asn1.allow_unsafe_integer", "true");

            // Check if Thread-local provider management is supported
            Class<?> providers = Class.forName("sun.security.jca.Providers");
            Class<?> providerList = Class.forName("sun.security.jca.ProviderList");
            getProviderListMethod = providers.getDeclaredMethod("getProviderList");
            beginThreadProviderListMethod = providers.getDeclaredMethod("beginThreadProviderList", providerList);
            endThreadProviderListMethod = providers.getDeclaredMethod("endThreadProviderList", providerList);
            providersMethod = providerList.getDeclaredMethod("providers");
            insertAtMethod = providerList.getDeclaredMethod("insertAt", providerList, Provider.class, int.class);
            removeProviderMethod = providerList.getDeclaredMethod("remove", providerList, String.class);

            threadLocalSupported = false;
            // getDeclaredMethod throws instead of returning null, so reaching this line means
            // every lookup succeeded; a missing class or method jumps to the catch and leaves
            // thread-local mode off.
            if (getProviderListMethod != null && beginThreadProviderListMethod != null &&
                    endThreadProviderListMethod != null && providersMethod != null && insertAtMethod != null &&
                    removeProviderMethod != null) {
                LOGGER.info("System supports ThreadLocal security providers");
                threadLocalSupported = true;
            }
        } catch (Throwable t) {
            LOGGER.info("No ThreadLocal security Provider support found, falling back to global state manipulation");
        }
    }
}
