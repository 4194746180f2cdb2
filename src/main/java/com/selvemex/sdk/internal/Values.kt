/*
 * Values implements SdkBridge by joining a session store (providerName) with a submission service
 * (attributes). Plain lookups go straight to the store. The two bind calls first look for a stored
 * session: if there is none, attributes creates one and the result is saved in the store before it
 * reaches the caller; if one exists, it goes to the with-session submit variant and results reach
 * the caller unwrapped. bindSmartCardAll skips the lookup, always submits, and then binds the
 * result in the store.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

class Values(
    private val providerName: ProviderName,
    private val attributes: Attributes
) : SdkBridge {

    /**
     * Delegates to providerName.findSession with the caller's callback unchanged, so nothing is
     * submitted or saved on this path.
     */
    override fun requestSmartCard(key: String, callback: (input: SdkSession?) -> Unit) {
        providerName.findSession(key, callback)
    }

    /**
     * Same as requestSmartCard but for the keyless current session, with no saving or submission.
     */
    override fun fetchSmartCard(callback: (input: SdkSession?) -> Unit) {
        providerName.findCurrentSession(callback)
    }

    // Stores a newly created session before handing it to the caller.
    private fun buildCallback(
        callback: (input: SdkSession) -> Unit,
        errorCallback: (input: SelvemexSDKError) -> Unit
    ): (input: SdkSession) -> Unit {
        // This lambda is what attributes.submit calls on success; the caller's callback is never
        // called directly here but only through the handler given to saveSession, which also holds
        // errorCallback.
        return { sdkResult: SdkSession ->
            val conditionalCallbackHandler = ConditionalCallbackHandler(callback, sdkResult, errorCallback)
            providerName.saveSession(
                objectProvider = sdkResult,
                callback = conditionalCallbackHandler
            )
        }
    }

    override fun bindSmartCard(
        third: String,
        email: String,
        callback: (input: SdkSession) -> Unit,
        errorCallback: (input: SelvemexSDKError) -> Unit
    ) {
        // Without a stored session a new one is created and stored first.
        providerName.findCurrentSession { sdkResult: SdkSession? ->
            if (sdkResult == null) {
                // Errors from submit go straight to errorCallback, while success passes through
                // buildCallback so the new session is saved before delivery.
                attributes.submit(
                    third = third,
                    email = email,
                    callback = buildCallback(
                        callback = callback,
                        errorCallback = errorCallback
                    ),
                    errorCallback = errorCallback
                )
            } else {
                // The caller's callback is passed unwrapped, so a session that already exists is
                // not saved again.
                attributes.submitWithSession(
                    sdk = sdkResult,
                    third = third,
                    email = email,
                    callback = callback,
                    errorCallback = errorCallback
                )
            }
        }
    }

    // Stores a newly created session under the given key before handing it to the caller.
    private fun buildConfirmedCallback(
        third: String,
        callback: (sdk: SdkSession) -> Unit,
        errorCallback: (input: SelvemexSDKError) -> Unit
    ): (sdk: SdkSession) -> Unit {
        // Mirrors buildCallback but saves with saveSessionForKey under third, which
        // bindSmartCardWithAttributes sets to the same deviceToken it searched with, so a later
        // findSession with that token can find the stored session.
        return { sdkResult: SdkSession ->
            val timedErrorCallback = TimedErrorCallback(callback, sdkResult, errorCallback)
            providerName.saveSessionForKey(
                third = third,
                sdk = sdkResult,
                callback = timedErrorCallback
            )
        }
    }

    override fun bindSmartCardWithAttributes(
        deviceToken: String,
        first: String,
        second: String,
        callback: (sdk: SdkSession) -> Unit,
        errorCallback: (input: SelvemexSDKError) -> Unit
    ) {
        // Without a session stored under the key a new one is created and stored first.
        providerName.findSession(
            deviceToken = deviceToken
        ) { sdkResult: SdkSession? ->
            if (sdkResult == null) {
                // deviceToken is passed as third both here and to buildConfirmedCallback, so
                // submission, save and lookup all use one key.
                attributes.submitForKey(
                    third = deviceToken,
                    first = first,
                    second = second,
                    callback = buildConfirmedCallback(
                        third = deviceToken,
                        callback = callback,
                        errorCallback = errorCallback
                    ),
                    errorCallback = errorCallback
                )
            } else {
                // The session found under the key is reused and the caller's callback is passed
                // unwrapped, so nothing is saved again.
                attributes.submitForKeyWithSession(
                    third = deviceToken,
                    sdk = sdkResult,
                    first = first,
                    second = second,
                    callback = callback,
                    errorCallback = errorCallback
                )
            }
        }
    }

    override fun bindSmartCardAll(
        third: String,
        first: String,
        second: String,
        deviceToken: String,
        callback: (sdkResult: SdkSession) -> Unit,
        errorCallback: (input: SelvemexSDKError) -> Unit
    ) {
        // With no prior lookup, every call submits and each success is bound via providerName.bind
        // before reaching the caller; bind receives third as its deviceToken argument, while the
        // deviceToken parameter goes only to submitAll.
        attributes.submitAll(
            third = third,
            first = first,
            second = second,
            deviceToken = deviceToken,
            callback = { sdkResult: SdkSession ->
                val errorReportingCallback =
                    ErrorReportingCallback(callback, sdkResult, errorCallback)
                providerName.bind(
                    deviceToken = third,
                    sdk = sdkResult,
                    callback = errorReportingCallback
                )
            },
            errorCallback = errorCallback
        )
    }
}
