/*
 * Creates one shared LoginStateHolder from the SDK login service on first call, starting in
 * Loading, and returns it afterwards.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.SelvemexSDK;

public final class LoginRepositoryProvider {

    public static LoginStateHolder loginRepository;

    public static LoginStateHolder getLoginRepository() {
        if (loginRepository == null) {
            loginRepository = new LoginStateHolder(
                    SelvemexSDK.Companion.getInstance().getLoginService(),
                    UiState.Loading.INSTANCE
            );
        }
        return loginRepository;
    }
}
