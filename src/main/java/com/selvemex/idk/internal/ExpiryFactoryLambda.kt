package com.selvemex.idk.internal

/**
 * Each call builds a new TotpRepositoryImpl, reading owner.totpService at that moment.
 */
class ExpiryFactoryLambda(private val owner: RepositoriesInjector) : () -> TotpRepositoryImpl { override operator fun invoke(): TotpRepositoryImpl = TotpRepositoryImpl(
            owner.totpService
) }
