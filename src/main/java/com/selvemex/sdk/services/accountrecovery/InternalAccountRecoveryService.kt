package com.selvemex.sdk.services.accountrecovery

import com.selvemex.sdk.AccountRecoveryService

/**
 * Internal service to make an account recover flow
 */
internal interface InternalAccountRecoveryService : AccountRecoveryService
