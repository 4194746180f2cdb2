package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "account_recovery")
class AccountRecoveryRemoteResource(

        /**
         * Id of the account
         */
        private val id: String? = null,

        /**
         * Username for the account
         */
        var username: String? = null,

        /**
         * State of the account
         */
        private val state: String? = null,

        /**
         * The recovery code
         */
        var recovery_code: String? = null,

        /**
         * Date of birth
         */
        var date_of_birth: String? = null,

        /**
         * Access token
         */
        private val access_token: String? = null,

        /**
         * Refresh token
         */
        private val refresh_token: String? = null
) {
    fun getAccess_token(): String? {
        return access_token
    }

    fun getId(): String? {
        return id
    }

    fun getRefresh_token(): String? {
        return refresh_token
    }

    fun getState(): String? {
        return state
    }
}
