// Stand-in for Firebase App Check's AppCheckToken (firebase-appcheck is not served): an opaque
// token with its expiry time.
package com.google.firebase.appcheck;

public abstract class AppCheckToken {
    public abstract String getToken();

    public abstract long getExpireTimeMillis();
}
