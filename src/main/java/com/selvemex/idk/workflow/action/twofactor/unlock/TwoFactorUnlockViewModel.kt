package com.selvemex.idk.workflow.action.twofactor.unlock

import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.internal.BooleanProvider
import com.selvemex.idk.internal.FeatureFlagStorage
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.TwoFactorUnlockState
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import com.selvemex.sdk.LoginService

/**
 * The unlock flow comes from the parent, with this class's name as its log tag. userRepository is
 * exposed as a property and is not passed to the parent.
 */
internal class TwoFactorUnlockViewModel(
        broadcastManager: LocalBroadcastManager,
        loginService: LoginService,
        smartCardRepository: SmartCardRepository,
        featureFlagStorage: FeatureFlagStorage,
        val userRepository: BooleanProvider,
        idkLogger: IDKLogger
) : AuthenticatorUnlockViewModel(
        broadcastManager,
        loginService,
        smartCardRepository,
        featureFlagStorage,
        idkLogger,
        TwoFactorUnlockViewModel::class.java.name,
) {

    /**
     * Holds no value at first, so observers get nothing until a state is set.
     */
    val unlockState = MutableLiveData<TwoFactorUnlockState>()
}
