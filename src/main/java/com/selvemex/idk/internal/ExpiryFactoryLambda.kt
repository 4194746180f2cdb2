package com.selvemex.idk.internal

/**
 * Each call builds a new TotpRepositoryImpl, reading owner.totpService at that moment.
 */
internal class ExpiryFactoryLambda(private val owner: RepositoriesInjector) : () -> TotpRepositoryImpl { override operator fun invoke(): TotpRepositoryImpl = TotpRepositoryImpl(
            owner.totpService
) }
