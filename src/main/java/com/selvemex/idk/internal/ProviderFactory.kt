package com.selvemex.idk.internal

/**
 * Creates a ProviderWrapper around the holder's product service.
 */
internal class ProviderFactory(
    private val holder: InjectionServices
): Function0<ProviderWrapper> {

    /**
     * Each call builds a new wrapper; no instance is cached here.
     */
    override fun invoke(): ProviderWrapper = ProviderWrapper(holder.productService)
}
