/*
 * Creates a LoggedInChecker from the injector's login service each time it is invoked.
 */
package com.selvemex.idk.internal

internal class ProviderFactory2(
    private val host: RepositoriesInjector
) : () -> LoggedInChecker {

    override fun invoke(): LoggedInChecker {
        return LoggedInChecker(host.loginService)
    }

}
