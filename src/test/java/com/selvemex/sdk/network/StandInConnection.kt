package com.selvemex.sdk.network

import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.testsupport.RetrofitOnAndroid
import standin.backend.RouteSet
import standin.backend.StandInServer

/**
 * Test setup behind the configuration check: the stand-in back end on loopback, and the SDK's own
 * Clients with a ServiceConfig whose API URL points at it. The stand-in's test root is trusted as a
 * device CA (BehindTheCheck.trust), so the SDK's TLS setup stays as it is; shutdown restores the trust store.
 */
internal class StandInConnection(vararg routeSets: RouteSet) {

    val server = StandInServer().start().install(*routeSets)

    private val previousTrustStore = TRUST_STORE_PROPERTIES.associateWith { System.getProperty(it) }

    init {
        RetrofitOnAndroid.ensure()
        BehindTheCheck.trust(server)
    }

    val clients = Clients(ServiceConfig(server.apiUrl, "stand-in-api-key")) { "en" }

    fun shutdown() {
        server.shutdown()
        previousTrustStore.forEach { (name, value) ->
            if (value == null) System.clearProperty(name) else System.setProperty(name, value)
        }
    }

    companion object {
        private val TRUST_STORE_PROPERTIES =
            listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")

        /**
         * Runs an asynchronous SDK call and waits (running the main looper meanwhile) for what it
         * reports: the value its success callback got (Unit for none) or the error its failure got.
         */
        fun await(call: (report: (Any?) -> Unit) -> Unit): Any? = Await.result<Any?> { report, _ -> call(report) }
    }
}
