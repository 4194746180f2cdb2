/*
 * Builds a new SmartCardRepositoryImpl on every call, filling in its preference, URL fetcher,
 * smart card service and user service from the injected config.
 */
package com.selvemex.idk.internal

internal class ResultFactory(val config: RepositoriesInjector) : () -> SmartCardRepositoryImpl {
    override fun invoke(): SmartCardRepositoryImpl = SmartCardRepositoryImpl(
        lastUsedSmartCardPreference = config.lastUsedSmartCardPreference,
        smartCardAuthenticatorUrlFetcher = config.smartCardAuthenticatorUrlFetcher,
        smartCardService = config.smartCardService,
        userService = config.userService
    )
}
