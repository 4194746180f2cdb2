package com.selvemex.idk.workflow.generic.terms

import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDKError

/**
 * Continue on a terms screen: the login state the acceptance led to (null when the service gives
 * none), or the SDK error that stopped it.
 */
typealias ContinueResultCallback = (LoginState?) -> Unit

typealias ContinueErrorCallback = (SelvemexSDKError) -> Unit
