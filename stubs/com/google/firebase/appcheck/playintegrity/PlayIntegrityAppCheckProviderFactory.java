// Stand-in for App Check's Play Integrity provider (firebase-appcheck and Play Integrity are not
// served): its provider issues a random opaque token valid for one hour, where the real one would
// exchange a Play Integrity verdict for it.
package com.google.firebase.appcheck.playintegrity;

import android.util.Base64;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.AppCheckToken;
import java.security.SecureRandom;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 60L * 1000L;
    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AppCheckProvider create(FirebaseApp firebaseApp) {
        SecureRandom random = new SecureRandom();
        return () -> {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
            return Tasks.forResult(new AppCheckToken() {
                @Override
                public String getToken() {
                    return token;
                }

                @Override
                public long getExpireTimeMillis() {
                    return expiresAt;
                }
            });
        };
    }
}
