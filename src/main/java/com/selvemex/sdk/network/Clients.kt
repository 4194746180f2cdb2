/*
 * Builds the OkHttp clients and Retrofit instances through which the SDK reaches its API, and
 * turns Retrofit service interfaces into callable clients. A single lazily built TLS client trusts
 * the device's CA certificates plus one bundled root, pins hostname checks to the configured API
 * host and sets timeouts, and every other client derives from it. Three paths hand out service
 * implementations: the default one on the bare API URL, an unauthorized one that adds apiKey and
 * X-Locale headers under a v1/ base path, and an authorized one that adds token handling on top.
 * All three share one JSON:API converter factory built from a registry of resource classes.
 */
package com.selvemex.sdk.network

import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.internal.tls.OkHostnameVerifier

import okio.Buffer

import com.selvemex.sdk.network.interceptors.AuthorizationInterceptor
import com.selvemex.sdk.network.interceptors.UserAgentInterceptor
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.ConsumerResource
import com.selvemex.sdk.network.resources.DeviceRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource
import com.selvemex.sdk.network.resources.TermsRemoteResource
import com.selvemex.sdk.network.resources.UnclaimedSignInfoResource

import retrofit2.Retrofit

import com.squareup.moshi.Moshi

import com.selvemex.sdk.network.jsonapi.ConverterFactory
import com.selvemex.sdk.network.jsonapi.ResourceMapper
import com.selvemex.sdk.network.jsonapi.ResourceRegistry

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.Arrays
import java.util.concurrent.TimeUnit

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal class Clients(val serviceConfig: ServiceConfig, locale: () -> String) {

    /**
     * Built once per Clients instance on first use and reused by all three Retrofit paths, with
     * ConverterFactoryProvider acting as the lazy initializer function.
     */
    private val apiConverterFactory by lazy(ConverterFactoryProvider)

    /**
     * Adds the apiKey and X-Locale headers on top of the TLS client, and header() replaces any
     * existing value rather than appending. The locale lambda is called on each request, so a
     * locale change takes effect on the next call without rebuilding the client. Reading
     * defaultOkHttpClient here works even though it is declared later, because both are lazy.
     */
    private val baseOkHttpClient by lazy {
        // Deriving via newBuilder keeps the default client's TLS setup, timeouts and
        // UserAgentInterceptor, which runs before these two interceptors.
        defaultOkHttpClient.newBuilder()
            .addInterceptor { chain ->
                val updatedRequest = chain.request().newBuilder()
                    .header("apiKey", serviceConfig.apiKey)
                    .build()
                chain.proceed(updatedRequest)
            }
            .addInterceptor { chain ->
                val updatedRequest = chain.request().newBuilder()
                    .header("X-Locale", locale())
                    .build()
                chain.proceed(updatedRequest)
            }
            .build()
    }

    /**
     * Resolved on first use. If any step throws, including the check below, the exception surfaces
     * from whichever client is first requested, and Kotlin's lazy retries the initializer on the
     * next access.
     */
    private val defaultOkHttpClient by lazy {
        // Restricting the modern spec to TLS 1.2 means a handshake that needs any other protocol
        // version fails.
        val connectSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2)
            .build()

        val builder = OkHttpClient.Builder()

        // Add the Public CA certificates, from the android mobile phone
        val trustManager: X509TrustManager? = getDeviceTrustManager()
        // A null trust manager or a null issuer array leaves the list empty, so only the bundled
        // root is then trusted.
        val deviceCerts = trustManager?.acceptedIssuers
        val certificateList: List<Certificate> = if (trustManager == null || deviceCerts == null) {
            emptyList()
        } else {
            deviceCerts.filterIsInstance<Certificate>()
        }

        // Add the bundled G3 root CA
        val rootG3 = Buffer()
            .writeUtf8(
                """
                -----BEGIN CERTIFICATE-----
                MIIFdDCCA1ygAwIBAgIEAJiiOTANBgkqhkiG9w0BAQsFADBaMQswCQYDVQQGEwJO
                TDEeMBwGA1UECgwVU3RhYXQgZGVyIE5lZGVybGFuZGVuMSswKQYDVQQDDCJTdGFh
                dCBkZXIgTmVkZXJsYW5kZW4gUm9vdCBDQSAtIEczMB4XDTEzMTExNDExMjg0MloX
                DTI4MTExMzIzMDAwMFowWjELMAkGA1UEBhMCTkwxHjAcBgNVBAoMFVN0YWF0IGRl
                ciBOZWRlcmxhbmRlbjErMCkGA1UEAwwiU3RhYXQgZGVyIE5lZGVybGFuZGVuIFJv
                b3QgQ0EgLSBHMzCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAL4yolQP
                cPssXFnrbMSkUeiFKrPMSjTysF/zDsccPVMeiAho2G89rcKezIJnByeHaHE6n3WW
                IkYFsO2tx1ueKt6c/DrGlaf1F2cY5y9JCAxcz+bMNO14+1Cx3Gsy8KL+tjzk7FqX
                xz8ecAgwoNzFs21v0IJyEavSgWhZghe3eJJg+szeP4TrjTgzkApyI/o1zCZxMdFy
                KJLZWyNtZrVtB0LrpjPOktvA9mxjeM3KTj215VKb8b475lRgsGYeCasH/lSJEULR
                9yS6YHgamPfJEf0WwTUaVHXvQ9Plrk7O53vDxk5hUUurmkVLoR9BvUhTFXFkC4az
                5S6+zqQbwSmEorXLCCN2QyIkHxcE1G6cxvx/K2Ya7Irl1s9N9WMJtxU51nus6+N8
                6U78dULI7ViVDAZCopz35HCz33JvWjdAidiFpNfxC95DGdRKWCyMijmev4SH8RY7
                Ngzp07TKbBlBUgmhHbBqv4LvcFEhMtwFdozL92TkA1CvjJFnq8Xy7ljY3r735zHP
                bMk7ccHViLVlvMDoFxcHErVc0qsgk7TmgoNwNsXNo42ti+yjwUOH5kPiNL6VizXt
                BznaqB16nzaeErAMZRKQFWDZJkBE41ZgpRDUajz9QdwOWke275dhdU/Z/seyHdTt
                XUmzqWrLZoQT1Vyg3N9udwbRcXXIV2+vD3dbAgMBAAGjQjBAMA8GA1UdEwEB/wQF
                MAMBAf8wDgYDVR0PAQH/BAQDAgEGMB0GA1UdDgQWBBRUrfrHkleuyjWcLhL75Lpd
                INyUVzANBgkqhkiG9w0BAQsFAAOCAgEAMJmdBTLIXg47mAE6iqTnB/d6+Oea31BD
                U5cqPco8R5gu4RV78ZLzYdqQJRZlwJ9UXQ4DO1t3ApyEtg2YXzTdO2PCwyiBwpwp
                LiniyMMB8jPqKqrMCQj3ZWfGzd/TtiunvczRDnBfuCPRy5FOCvTIeuXZYzbB1N/8
                Ipf3YF3qKS9Ysr1YvY2WTxB1v0h7PVGHoTx0IsL8B3+A3MSs/mrBcDCw6Y5p4ixp
                gZQJut3+TcCDjJRYwEYgr5wfAvg1VUkvRtTA8KCWAg8zxXHzniN9lLf9OtMJgwYh
                /WA9rjLA0u6NpvDntIJ8CsxwyXmA+P5M9zWEGYox+wrZ13+b8KKaa8MFSu1BYBQw
                0aoRQm7TIwIEC8Zl3d1Sd9qBa7Ko+gE4uZbqKmxnl4mUnrzhVNXkanjvSr0rmj1A
                fsbAddJu+2gw7OyLnflJNZoaLNmzlTnVHpL3prllL+U9bTpITAjc5CgSKL59NVzq
                4BZ+Extq1z7XnvwtdbLBFNUjA9tbbws+eC8N3jONFrdI54OagQ97wUNNVQQXOEpR
                1VmiiXTTn74eS9fGbbeIJG9gkaSChVtWQbzQRKtqE77RLFi3EjNYsjdj3BP1lB0/
                QFH1T/U67cjF68IeHRaVesd+QnGTbksVtzDfqu1XhUisHWrdOWnk4Xl4vs4Fv6EM
                94B7IWcnMFk=
                -----END CERTIFICATE-----
                """.trimIndent()
            )
            .inputStream()

        // Despite its name, this is an X.509 CertificateFactory: it parses the PEM stream, and
        // generateCertificates yields every certificate found in it.
        val trustManagerFactory = CertificateFactory.getInstance("X.509")

        // Aliases come from list positions, so no entry overwrites another: with 150 device
        // certificates, those get "0" through "149" and the bundled root gets "150".
        val keystore = trustManagerFactory.generateCertificates(rootG3)
            .let { g3RootCertificate ->
                // device certificates first, root CA last
                (certificateList + g3RootCertificate)
                    .createKeyStore()
            }

        val trustAllCerts: X509TrustManager = keystore.let {
            val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyManagerFactory.init(keystore, PASSWORD)
            // The trust manager factory is initialized from the combined keystore, so it trusts
            // exactly that certificate set. The check throws IllegalStateException unless exactly
            // one X509TrustManager results.
            val trustManagerfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerfactory.init(keystore)
            val trustManagers = trustManagerfactory.trustManagers
            check(trustManagers.size == 1 && trustManagers[0] is X509TrustManager) {
                "Unexpected default trust managers:" + Arrays.toString(trustManagers)
            }
            trustManagers[0] as X509TrustManager
        }

        // The same trust manager builds the socket factory and is handed to OkHttp alongside it.
        // The hostname verifier ignores its hostname argument and checks the session's certificate
        // against the configured API host only. A request to another host therefore fails
        // verification unless its certificate also covers that host. Timeouts are 30 s to connect,
        // 5 min per write and 2 min per read.
        return@lazy builder
            .connectionSpecs(listOf(connectSpec))
            .sslSocketFactory(
                TLS12SSLSocketFactory(createSslSocketFactory(trustAllCerts)),
                trustAllCerts
            )
            .hostnameVerifier { _, session ->
                return@hostnameVerifier OkHostnameVerifier.verify(serviceConfig.apiUrl.host, session)
            }
            .addInterceptor(UserAgentInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .build()
    }

    /**
     * Initializing with a null KeyStore makes the factory load the platform's default trust store.
     * It returns null unless that yields exactly one X509TrustManager, and the caller then falls
     * back to the bundled root alone.
     */
    private fun getDeviceTrustManager(): X509TrustManager? {
        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        trustManagerFactory.init(null as? KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        return if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            null
        } else {
            trustManagers[0] as X509TrustManager
        }
    }

    /**
     * Uses the TLS client directly, without apiKey or X-Locale headers, and takes the configured
     * API URL unchanged as its base. Interface paths therefore resolve against that URL rather
     * than under v1/.
     */
    private val defaultRetrofit by lazy {
        return@lazy defaultOkHttpClient.createRetrofit(
            serviceConfig.apiUrl,
            apiConverterFactory
        )
    }

    /**
     * Adding v1 and then an empty segment yields the trailing slash that Retrofit requires of a
     * base URL. For example, an apiUrl with path / becomes /v1/, because OkHttp replaces a
     * trailing empty segment when adding one.
     */
    private val unauthorizedRetrofit by lazy {
        return@lazy baseOkHttpClient.createRetrofit(
            baseUrl = serviceConfig.apiUrl.newBuilder()
                .addPathSegment("v1")
                .addPathSegment("")
                .build(),
            converterFactory = apiConverterFactory
        )
    }

    /**
     * Builds a fresh OkHttpClient and Retrofit on every call, so callers should keep the returned
     * client. Interceptors run in this order: UserAgentInterceptor, apiKey, X-Locale, then
     * AuthorizationInterceptor. OkHttp calls the TokenAuthenticator when a response is 401, and
     * both pieces share the same TokenService.
     */
    fun <C> generateAuthorizedClient(tokenService: TokenService, clientClass: Class<out C>): C {
        val tokenAuthenticator = TokenAuthenticator(tokenService)

        val client = baseOkHttpClient
            .newBuilder()
            .addInterceptor(AuthorizationInterceptor(tokenService))
            .authenticator(tokenAuthenticator)
            .build()

        val retrofit = client.createRetrofit(
            serviceConfig.apiUrl.newBuilder()
                .addPathSegment("v1")
                .addPathSegment("")
                .build(),
            apiConverterFactory
        )
        return retrofit.create(clientClass)
    }

    /**
     * Each call creates a new proxy from the shared, lazily built Retrofit, and Retrofit.create
     * throws IllegalArgumentException if clientClass is not an interface.
     */
    fun <C> generateDefaultClient(clientClass: Class<out C>): C {
        return defaultRetrofit.create(clientClass)
    }

    /**
     * Works like generateDefaultClient, but on the v1/ base, with apiKey and X-Locale headers and
     * no token handling.
     */
    fun <C> generateUnauthorizedClient(clientClass: Class<out C>): C {
        return unauthorizedRetrofit.create(clientClass)
    }

    /**
     * Retrofit.Builder.build() throws if the base URL lacks a trailing slash, and the callers that
     * add v1 ensure one.
     */
    private fun OkHttpClient.createRetrofit(
        baseUrl: HttpUrl,
        converterFactory: ConverterFactory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(this)
        .addConverterFactory(converterFactory)
        .build()

    /**
     * Stores each certificate as a trusted entry keyed by its index in the list, in list order.
     */
    private fun List<Certificate>.createKeyStore(): KeyStore =
        createKeyStore(PASSWORD).apply {
            for (index in indices) {
                setCertificateEntry(index.toString(), this@createKeyStore[index])
            }
        }

    /**
     * Loading with a null stream initializes an empty keystore of the platform default type, which
     * must happen before any entry is set.
     */
    private fun createKeyStore(keyStorePassword: CharArray): KeyStore =
        KeyStore.getInstance(KeyStore.getDefaultType())
            .apply {
                load(null, keyStorePassword)
            }

    /**
     * Builds a TLS context with only the given trust manager, no key managers and default
     * randomness. If the TLS algorithm is unavailable or init fails, it returns the platform
     * default factory, which uses the platform trust store rather than the combined set.
     */
    private fun createSslSocketFactory(trustManager: X509TrustManager): SSLSocketFactory =
        try {
            val sslContext = SSLContext.getInstance("TLS").apply {
                    init(null, arrayOf<TrustManager>(trustManager), null)
            }
            sslContext.socketFactory
        } catch (exception: NoSuchAlgorithmException) {
            // Fall back to the platform default socket factory
            SSLSocketFactory.getDefault() as SSLSocketFactory
        } catch (exception: KeyManagementException) {
            // Fall back to the platform default socket factory
            SSLSocketFactory.getDefault() as SSLSocketFactory
        }

    /**
     * Serves as the lazy initializer for apiConverterFactory. It registers 14 resource classes, in
     * insertion order, in a ResourceRegistry, installs that registry in a Moshi instance and wraps
     * the result in the converter factory. A resource class missing from this list is not
     * registered.
     */
    private object ConverterFactoryProvider : () -> ConverterFactory {
        override fun invoke(): ConverterFactory {
            val remoteResources = mutableListOf<Class<*>>()
            remoteResources.addAll(
                listOf<Class<*>>(
                    ProfileRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    AddressRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    MobilePhoneNumberRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    PersonDetailRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    DeviceRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    LoginRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    AuthenticatorRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    ActivityRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    AccountRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    ProductRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    TermsRemoteResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    ConsumerResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    UnclaimedSignInfoResource::class.java
                )
            )
            remoteResources.addAll(
                listOf<Class<*>>(
                    PurchaseRemoteResource::class.java
                )
            )
            return ConverterFactory(
                Moshi.Builder()
                    .add(ResourceRegistry(remoteResources, ResourceMapper(), null))
                    .build(),
                false
            )
        }
    }

    companion object {

        /**
         * Used both to load the in-memory keystore and to initialize the key manager factory.
         */
        private val PASSWORD = "password".toCharArray()
    }
}
