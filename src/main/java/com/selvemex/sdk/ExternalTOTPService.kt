package com.selvemex.sdk

import com.selvemex.sdk.services.totp.InternalTOTPService

/**
 * Public TOTP service that delegates all operations to the internal TOTP service.
 *
 * This service allows creating, deleting, and retrieving TOTP configurations.
 * TOTP is a common form of two-factor authentication that generates temporary
 * passwords based on a shared secret and the current time.
 */
internal class ExternalTOTPService(private val internalTOTPService: InternalTOTPService) : InternalTOTPService {

    /**
     * Creates a new TOTP configuration from the provided payload.
     *
     * @param totpPayload The payload containing TOTP configuration details
     * @param success Callback providing the created TOTP details
     * @param failure Callback providing any error that occurred
     */
    override fun createTOTP(totpPayload: TOTPPayload, success: (totp: TOTPDetails) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success receives the TOTPDetails produced by the internal service, unaltered.
        internalTOTPService.createTOTP(totpPayload, success, failure)
    }

    /**
     * Creates multiple TOTP configurations from a list of payloads.
     *
     * @param totpPayloads List of payloads containing TOTP configuration details
     * @param success Callback when all TOTPs have been successfully created
     * @param failure Callback providing any error that occurred
     */
    override fun createTOTPs(totpPayloads: List<TOTPPayload>, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success takes no arguments, so unlike createTOTP the created TOTPDetails are not
        // returned. An empty list is not rejected here.
        internalTOTPService.createTOTPs(totpPayloads, success, failure)
    }

    /**
     * Deletes an existing TOTP configuration.
     *
     * @param totpDetails The TOTP details to delete
     * @param success Callback when the TOTP has been successfully deleted
     * @param failure Callback providing any error that occurred
     */
    override fun deleteTOTP(totpDetails: TOTPDetails, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The details object is forwarded as-is to identify the TOTP to delete.
        internalTOTPService.deleteTOTP(totpDetails, success, failure)
    }

    /**
     * Fetches all TOTP configurations for the current user.
     *
     * @param completion Callback providing a list of TOTP configurations
     */
    override fun fetchTOTPs(completion: (totps: List<TOTP>) -> Unit) {
        // Only a completion callback exists, so this signature offers no failure path.
        internalTOTPService.fetchTOTPs(completion)
    }
}
