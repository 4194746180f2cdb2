package com.selvemex.sdk.internal

import android.content.Context
import com.selvemex.sdk.Injector
import com.selvemex.sdk.network.Clients
import com.selvemex.sdk.network.ServiceConfig

/**
 * Builds the service graph ([Injector]) over the HTTP clients ([Clients]) for one service
 * configuration. The locale is read on every request, so a later setLocale applies to the next call.
 */
internal class ServiceInjector(
    val serviceConfig: ServiceConfig,
    val configHolder: ConfigHolder,
    defaultLocale: () -> String,
) {
    val clients: Clients = Clients(serviceConfig, defaultLocale)

    fun createInjector(context: Context): Injector =
        Injector(context, clients, configHolder.config.urlScheme)
}
