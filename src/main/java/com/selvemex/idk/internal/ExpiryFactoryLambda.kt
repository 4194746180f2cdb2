package com.selvemex.idk.internal

/**
 * Each call builds a new TOTPRepositoryImpl, reading owner.totpService at that moment.
 */
internal class ExpiryFactoryLambda(private val owner: RepositoriesInjector) : () -> TOTPRepositoryImpl { override operator fun invoke(): TOTPRepositoryImpl = TOTPRepositoryImpl(
            owner.totpService
) }
