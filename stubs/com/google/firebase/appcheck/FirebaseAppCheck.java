// Stand-in for Firebase App Check (firebase-appcheck is not served): keeps the installed
// provider, hands out its token and reuses it until it expires.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Unlike Firebase, whose getInstance throws when no default FirebaseApp is initialized, this stub
 * still works and hands the factory a null app.
 */
public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;

    private AppCheckProvider provider;
    private AppCheckToken cachedToken;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) {
            instance = new FirebaseAppCheck();
        }
        return instance;
    }

    public synchronized void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        FirebaseApp app = FirebaseApp.getApps(null).isEmpty() ? null : FirebaseApp.getInstance();
        provider = factory.create(app);
        cachedToken = null;
    }

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (provider == null) {
            return Tasks.forException(new IllegalStateException("No AppCheckProvider installed."));
        }
        if (!forceRefresh && cachedToken != null && cachedToken.getExpireTimeMillis() > System.currentTimeMillis()) {
            return Tasks.forResult(cachedToken);
        }
        Task<AppCheckToken> task = provider.getToken();
        if (task.isComplete() && task.isSuccessful()) {
            cachedToken = task.getResult();
        }
        return task;
    }
}
