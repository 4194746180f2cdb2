/*
 * Declares the token-based authentication contract and a country provider backed by ApiService.
 * The provider wraps onError in a RemoteErrorReporter and passes both callbacks to a
 * CountryCallback. That callback treats the raw result as a nullable resource list and hands it,
 * with a CountryMapper, to handleResourceList.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.CountryRemoteResource
import com.selvemex.sdk.network.resources.PasswordlessLoginSession

internal interface Authenticator {

    /**
     * Both methods report through callbacks instead of returning a value.
     */
    fun authenticate(
        token: String,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    )

    fun startPasswordlessLogin(
        token: String,
        onSuccess: (PasswordlessLoginSession) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    )

    /**
     * Fetches the list of [Country] instances from the API.
     */
    class RemoteCountryProvider(private val authenticator: ApiService) : CountryProvider {
        override fun getCountries(
            onSuccess: (List<Country>) -> Unit,
            onError: (SelvemexSDKError) -> Unit,
        ) {
            // The reporter shares onError, so remote failures reach the caller as
            // RemoteServiceError.
            val report = RemoteErrorReporter(onError)

            return authenticator
                .fetchCountries()
                .r(
                    CountryCallback(
                        onError,
                        onSuccess,
                        report,
                    ),
                )
        }

        class CountryCallback(
            private val onError: (SelvemexSDKError) -> Unit,
            private val onSuccess: (List<Country>) -> Unit,
            reporter: RemoteErrorReporter,
        ) : ApiCallback(onError, reporter) {
            override fun onResult(value: Any?) {
                // CountryMapper converts the resources and then calls onSuccess once with the
                // mapped list.
                handleResourceList(value as List<CountryRemoteResource>?, onError, CountryMapper(onSuccess))
            }
        }
    }
}
