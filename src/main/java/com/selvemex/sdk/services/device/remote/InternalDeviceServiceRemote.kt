/*
 * Registers and updates this device's record on a remote service, using one client for logged-in
 * calls and a second client for calls that carry a user id as pseudonym. Each public method builds
 * a DeviceRemoteResource, enqueues an asynchronous call, and reports the outcome only through the
 * success or failure lambda it was given. Every method uses the same error mapping: a 422 response
 * with an invalid_certificate_chain_format form error goes through ErrorReporter, a 401 becomes
 * NotLoggedIn, and anything else becomes RemoteServiceError. A response body is turned into a
 * Device, with missing fields replaced by empty strings.
 */
package com.selvemex.sdk.services.device.remote

import android.os.Build
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.network.certificate.CertificateChainProvider
import com.selvemex.sdk.network.resources.DeviceRemoteResource
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.environment.InternalEnvironmentService
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody
import com.selvemex.sdk.utils.ErrorReporter

/**
 * The client field serves createDevice and updateDevice, and anonymousDeviceClient serves every
 * method that takes a userId. internalEnvironmentService supplies the rooted flag, and
 * certificateChainProvider supplies the chain that buildResource attaches.
 */
internal class InternalDeviceServiceRemote(
    private val client: DeviceClient,
    private val anonymousDeviceClient: AnonymousDeviceClient,
    private val internalEnvironmentService: InternalEnvironmentService,
    private val certificateChainProvider: CertificateChainProvider
) : DeviceRemoteDataSource {
    
    /**
     * Sends a resource with no pseudonym and no update secret, so the server sees a fresh
     * registration for the logged-in user.
     */
    override fun createDevice(
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The rooted check runs on each call before the request is enqueued, so the flag reflects
        // the device state at the moment of the request and is never cached.
        val resource = buildResource(deviceName, firebaseToken, isPossiblyCompromised = internalEnvironmentService.isDeviceRooted())
        client.registerDevice(resource).enqueue(object : ErrorParsingCallback<DeviceRemoteResource>(failure,
            errorsCallback = { code, formError ->
                when {
                    // Branch order matters. A 422 that lacks the invalid_certificate_chain_format
                    // key does not match this line or the 401 line, so it falls through to
                    // RemoteServiceError. For example, a 422 carrying only a name error is
                    // reported as RemoteServiceError.
                    code == 422 && formError.any { it.key == "invalid_certificate_chain_format" } -> ErrorReporter.reportFailure("The certificate chain you provided is not in a valid format", failure)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {
            // A body with null id, token or secret still produces a Device whose fields are empty
            // strings, so callers cannot tell a missing value from an empty one.
            override fun onSuccessfulResponse(body: DeviceRemoteResource?) {
                body.ifNotNullBody(failure) {
                    success(
                        Device(
                            id = it.id ?: "",
                            token = it.token ?: "",
                            tokenUpdateSecret = it.token_update_secret ?: ""
                        )
                    )
                }
            }
        })
    }

    /**
     * Does the same as createDevice, but goes through anonymousDeviceClient and sends userId as
     * the pseudonym.
     */
    override fun createDeviceAnonymously(
        userId: String,
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val resource = buildResource(deviceName, firebaseToken, isPossiblyCompromised = internalEnvironmentService.isDeviceRooted(), userId = userId)
        anonymousDeviceClient.registerDevice(resource).enqueue(object : ErrorParsingCallback<DeviceRemoteResource>(failure,
            errorsCallback = { code, formError ->
                when {
                    code == 422 && formError.any { it.key == "invalid_certificate_chain_format" } -> ErrorReporter.reportFailure("The certificate chain you provided is not in a valid format", failure)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {
            override fun onSuccessfulResponse(body: DeviceRemoteResource?) {
                body.ifNotNullBody(failure) {
                    success(
                        Device(
                            id = it.id ?: "",
                            token = it.token ?: "",
                            tokenUpdateSecret = it.token_update_secret ?: ""
                        )
                    )
                }
            }
        })
    }

    /**
     * Sends the stored tokenUpdateSecret of deviceToUpdate and addresses the request by its id.
     * The Device passed to success carries the secret from the response, so callers should keep
     * the returned Device rather than the old one.
     */
    override fun updateDevice(
        deviceToUpdate: Device,
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The arguments are positional. The third maps to tokenUpdateSecret and the fourth to
        // isPossiblyCompromised, so reordering buildResource's parameters would silently swap
        // these values.
        val resource =
            buildResource(
                deviceName,
                firebaseToken,
                deviceToUpdate.tokenUpdateSecret,
                internalEnvironmentService.isDeviceRooted()
            )
        client.updateDevice(deviceToUpdate.id, resource).enqueue(object : ErrorParsingCallback<DeviceRemoteResource>(failure,
            errorsCallback = { code, formError ->
                when {
                    code == 422 && formError.any { it.key == "invalid_certificate_chain_format" } -> ErrorReporter.reportFailure("The certificate chain you provided is not in a valid format", failure)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {

            override fun onSuccessfulResponse(body: DeviceRemoteResource?) {
                body.ifNotNullBody(failure) {
                    success(
                        Device(
                            id = it.id ?: "",
                            token = it.token ?: "",
                            tokenUpdateSecret = it.token_update_secret ?: ""
                        )
                    )
                }
            }
        })
    }

    /**
     * This is the pseudonymous form of updateDevice. It adds userId as the pseudonym and sends the
     * request through anonymousDeviceClient.
     */
    override fun updateDeviceAnonymously(
        userId: String,
        deviceToUpdate: Device,
        deviceName: String,
        firebaseToken: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val resource =
            buildResource(
                deviceName,
                firebaseToken,
                deviceToUpdate.tokenUpdateSecret,
                internalEnvironmentService.isDeviceRooted(),
                userId = userId
            )
        anonymousDeviceClient.updateDevice(deviceToUpdate.id, resource).enqueue(object : ErrorParsingCallback<DeviceRemoteResource>(failure,
            errorsCallback = { code, formError ->
                when {
                    code == 422 && formError.any { it.key == "invalid_certificate_chain_format" } -> ErrorReporter.reportFailure("The certificate chain you provided is not in a valid format", failure)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {

            override fun onSuccessfulResponse(body: DeviceRemoteResource?) {
                body.ifNotNullBody(failure) {
                    success(
                        Device(
                            id = it.id ?: "",
                            token = it.token ?: "",
                            tokenUpdateSecret = it.token_update_secret ?: ""
                        )
                    )
                }
            }
        })
    }

    /**
     * Sends only the token, the secret, the rooted flag and the pseudonym. Because buildResource
     * is bypassed, no name, manufacturer, model or certificate chain is included in this request.
     */
    override fun updateDeviceToken(
        userId: String,
        deviceId: String,
        firebaseToken: String,
        tokenUpdateSecret: String,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val resource = DeviceRemoteResource(
            token = firebaseToken,
            token_update_secret = tokenUpdateSecret,
            possibly_compromised = internalEnvironmentService.isDeviceRooted(),
            pseudonym = userId
        )
        anonymousDeviceClient.updateDevice(deviceId, resource).enqueue(object : ErrorParsingCallback<DeviceRemoteResource>(failure,
            errorsCallback = { code, formError ->
                when {
                    code == 422 && formError.any { it.key == "invalid_certificate_chain_format" } -> ErrorReporter.reportFailure("The certificate chain you provided is not in a valid format", failure)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {
            override fun onSuccessfulResponse(body: DeviceRemoteResource?) {
                body.ifNotNullBody(failure) {
                    success(
                        Device(
                            id = it.id ?: "",
                            token = it.token ?: "",
                            tokenUpdateSecret = tokenUpdateSecret
                        )
                    )
                }
            }
        })
    }

    /**
     * Moves a LegacyDevice under a pseudonym by reusing its id and token. No rooted check is made,
     * and possibly_compromised is not set in this request.
     */
    override fun updateLegacyDeviceAnonymously(
        userId: String,
        legacyDevice: LegacyDevice,
        success: (Device) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val resource = DeviceRemoteResource(
            pseudonym = userId,
            token = legacyDevice.token,
            token_update_secret = null
        )
        anonymousDeviceClient.updateDevice(legacyDevice.id, resource).enqueue(object : ErrorParsingCallback<DeviceRemoteResource>(failure,
            errorsCallback = { code, formError ->
                when {
                    code == 422 && formError.any { it.key == "invalid_certificate_chain_format" } -> ErrorReporter.reportFailure("The certificate chain you provided is not in a valid format", failure)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {
            override fun onSuccessfulResponse(body: DeviceRemoteResource?) {
                body.ifNotNullBody(failure) {
                    success(
                        Device(
                            id = it.id ?: "",
                            token = it.token ?: "",
                            tokenUpdateSecret = it.token_update_secret ?: ""
                        )
                    )
                }
            }
        })
    }

    companion object {

    }


    /**
     * Shared by the create and update methods. Its defaults give a null secret for new
     * registrations and a null pseudonym for logged-in calls. Manufacturer and model come from
     * android.os.Build, and the certificate chain is read from the provider each time a resource
     * is built.
     */
    private fun buildResource(
        deviceName: String,
        firebaseToken: String,
        tokenUpdateSecret: String? = null,
        isPossiblyCompromised: Boolean = false,
        userId: String? = null
    ): DeviceRemoteResource = DeviceRemoteResource(
        token = firebaseToken,
        pseudonym = userId,
        manufacturer = Build.MANUFACTURER,
        model = Build.MODEL,
        name = deviceName,
        possibly_compromised = isPossiblyCompromised,
        certificate_chain = certificateChainProvider.certificateChain,
        token_update_secret = tokenUpdateSecret
    )
}
