package com.selvemex.sdk.services

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.Clients
import com.selvemex.sdk.network.InternalTokenService
import com.selvemex.sdk.network.ServiceConfig
import com.selvemex.sdk.services.login.remote.LoginClient
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import standin.backend.StandInServer

/**
 * Test set-up behind the SDK's secret check: the Clients and token service the Injector builds,
 * with the API URL pointing at the stand-in server, and a user logged in as a finished login
 * leaves it (the token service holding the user's tokens).
 */
internal class StandInClients(val server: StandInServer) {
    init {
        BehindTheCheck.trust(server)
    }

    val clients = Clients(ServiceConfig(server.apiUrl, "test-api-key")) { "en" }
    val tokenService = InternalTokenService(clients.generateUnauthorizedClient(LoginClient::class.java))

    fun <C> authorized(clientClass: Class<C>): C = clients.generateAuthorizedClient(tokenService, clientClass)
    fun <C> unauthorized(clientClass: Class<C>): C = clients.generateUnauthorizedClient(clientClass)

    fun logIn(username: String = "user@example.org") = server.state.addUser(username, "secret").also { user ->
        val (accessToken, refreshToken) = server.state.issueTokens(user)
        tokenService.setToken(accessToken, refreshToken)
    }
}

/** Runs [call] and waits, running the main looper Retrofit answers on, until it reports. */
@Suppress("UNCHECKED_CAST")
internal fun <T> awaitResult(call: (success: (T) -> Unit, failure: (SelvemexSDKError) -> Unit) -> Unit): Result<T> =
    try {
        Result.success(Await.result<T> { success, failure -> call(success) { failure(it) } })
    } catch (failed: Await.Failed) {
        Result.failure(failed.error)
    }
