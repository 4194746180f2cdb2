/*
 * Builds the SDK's object graph for one context and hands out its services. API clients come from
 * the given Clients through its authorized, unauthorized and default generators. They are layered
 * into remote, internal and external service objects, and each is returned by a provide method.
 * Most members are lazy properties, so each object is built on its first request and then reused
 * for the life of the Injector. One InternalTokenService and one SQLite database handle are shared
 * across the graph. The analytics chain and the consumer remote are built eagerly during
 * construction, so their initializers run in declaration order.
 */
package com.selvemex.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.selvemex.sdk.biometrics.BiometricHandlerImpl
import com.selvemex.sdk.crypto.AESEncryptionHandler
import com.selvemex.sdk.crypto.RsaEncryptionHandler
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.sdk.network.Clients
import com.selvemex.sdk.network.InternalTokenService
import com.selvemex.sdk.network.certificate.CertificateChainProviderImpl
import com.selvemex.sdk.network.progress.ProgressRequestBodyBuilderImpl
import com.selvemex.sdk.services.accountrecovery.InternalAccountRecoveryServiceImpl
import com.selvemex.sdk.services.accountrecovery.remote.AccountClient
import com.selvemex.sdk.services.accountrecovery.remote.AccountRecoveryClient
import com.selvemex.sdk.services.accountrecovery.remote.AccountRecoveryServiceRemoteImpl
import com.selvemex.sdk.services.analytics.AdvertisingService
import com.selvemex.sdk.services.analytics.AnalyticsUploadTimerImpl
import com.selvemex.sdk.services.analytics.InternalAnalyticsServiceImpl
import com.selvemex.sdk.services.analytics.local.AnalyticsRepository
import com.selvemex.sdk.services.analytics.local.database.AnalyticsDatabase
import com.selvemex.sdk.services.analytics.remote.AnalyticsClient
import com.selvemex.sdk.services.analytics.remote.AnalyticsServiceRemote
import com.selvemex.sdk.services.analytics.remote.AnalyticsServiceRemoteImpl
import com.selvemex.sdk.services.attributeexchange.InternalAttributeExchangeServiceImpl
import com.selvemex.sdk.services.attributeexchange.remote.AttributeExchangeClient
import com.selvemex.sdk.services.attributeexchange.remote.AttributeExchangeServiceRemoteImpl
import com.selvemex.sdk.services.authorization.InternalAuthorizationServiceImpl
import com.selvemex.sdk.services.authorization.remote.AuthorizationClient
import com.selvemex.sdk.services.authorization.remote.AuthorizationServiceRemoteImpl
import com.selvemex.sdk.services.countries.InternalCountriesService
import com.selvemex.sdk.services.countries.InternalCountriesServiceImpl
import com.selvemex.sdk.services.countries.remote.CountriesClient
import com.selvemex.sdk.services.device.InternalDeviceServiceImpl
import com.selvemex.sdk.services.device.local.DeviceStorageService
import com.selvemex.sdk.services.device.local.database.DeviceDatabase
import com.selvemex.sdk.services.device.remote.AnonymousDeviceClient
import com.selvemex.sdk.services.device.remote.DeviceClient
import com.selvemex.sdk.services.device.remote.InternalDeviceServiceRemote
import com.selvemex.sdk.services.environment.InternalEnvironmentService
import com.selvemex.sdk.services.environment.InternalEnvironmentServiceImpl
import com.selvemex.sdk.services.evidence.InternalEvidenceServiceImpl
import com.selvemex.sdk.services.evidence.remote.EvidenceClient
import com.selvemex.sdk.services.evidence.remote.EvidenceServiceRemoteImpl
import com.selvemex.sdk.services.images.InternalImageFetchingService
import com.selvemex.sdk.services.images.InternalImageFetchingServiceImpl
import com.selvemex.sdk.services.images.remote.ImageFetchingClient
import com.selvemex.sdk.services.livenessdetection.InternalLivenessCheckService
import com.selvemex.sdk.services.livenessdetection.InternalLivenessCheckServiceImpl
import com.selvemex.sdk.services.livenessdetection.remote.LivenessCheckClient
import com.selvemex.sdk.services.login.InternalLoginServiceImpl
import com.selvemex.sdk.services.login.remote.LoginClient
import com.selvemex.sdk.services.login.remote.LoginServiceRemoteImpl
import com.selvemex.sdk.services.microblink.ConsumerService
import com.selvemex.sdk.services.microblink.ConsumerServiceImpl
import com.selvemex.sdk.services.microblink.remote.ConsumerServiceRemoteImpl
import com.selvemex.sdk.services.microblink.remote.clients.ConsumerClient
import com.selvemex.sdk.services.notifications.InternalNotificationServiceImpl
import com.selvemex.sdk.services.product.InternalProductServiceImpl
import com.selvemex.sdk.services.product.remote.ProductClient
import com.selvemex.sdk.services.product.remote.ProductServiceRemoteImpl
import com.selvemex.sdk.services.product.remote.PurchaseClient
import com.selvemex.sdk.services.product.remote.PurchaseServiceRemoteImpl
import com.selvemex.sdk.services.product.remote.ResourceClient
import com.selvemex.sdk.services.registration.InternalRegistrationServiceImpl
import com.selvemex.sdk.services.registration.remote.RegistrationClient
import com.selvemex.sdk.services.registration.remote.RegistrationServiceRemoteImpl
import com.selvemex.sdk.services.signing.InternalSigningService
import com.selvemex.sdk.services.signing.InternalSigningServiceImpl
import com.selvemex.sdk.services.signing.remote.SigningClient
import com.selvemex.sdk.services.signing.remote.SigningServiceRemoteImpl
import com.selvemex.sdk.services.smartcard.InternalSmartCardServiceImpl
import com.selvemex.sdk.services.smartcard.local.SmartCardRepository
import com.selvemex.sdk.services.smartcard.local.database.SmartCardDatabase
import com.selvemex.sdk.services.smartcard.local.database.VaultDatabase
import com.selvemex.sdk.services.smartcard.remote.PollingStateFlow
import com.selvemex.sdk.services.smartcard.remote.SmartCardPingPongImpl
import com.selvemex.sdk.services.smartcard.remote.SmartCardServiceRemoteImpl
import com.selvemex.sdk.services.smartcard.remote.clients.anonymous.AnonymousSmartCardClient
import com.selvemex.sdk.services.smartcard.remote.clients.anonymous.AnonymousSmartCardClientWrapper
import com.selvemex.sdk.services.smartcard.remote.clients.authenticated.AuthenticatedSmartCardClient
import com.selvemex.sdk.services.smartcard.remote.clients.authenticated.AuthenticatedSmartCardClientWrapper
import com.selvemex.sdk.services.terms.InternalTermsService
import com.selvemex.sdk.services.terms.InternalTermsServiceImpl
import com.selvemex.sdk.services.terms.remote.TermsClient
import com.selvemex.sdk.services.totp.InternalTOTPServiceImpl
import com.selvemex.sdk.services.totp.local.TOTPStorageService
import com.selvemex.sdk.services.totp.local.database.TOTPDatabase
import com.selvemex.sdk.services.urlaction.InternalUrlActionServiceImpl
import com.selvemex.sdk.services.user.InternalUserServiceImpl
import com.selvemex.sdk.services.user.remote.ProfileClient
import com.selvemex.sdk.services.user.remote.UserServiceRemoteImpl
import com.selvemex.sdk.utils.AndroidEnvironment
import com.selvemex.sdk.utils.AndroidEnvironmentImpl

import java.lang.ref.WeakReference

/**
 * The context is read only during construction: its application context goes into a weak
 * reference, and AdvertisingService receives it as given. urlScheme is used only by the URL action
 * service, and clients is the sole source of every API client here.
 */
internal class Injector(context: Context, private val clients: Clients, private val urlScheme: String) {

    /**
     * Every later get()!! on this reference needs the application context to still be reachable at
     * that moment, or it throws NullPointerException.
     */
    private val applicationContextRef = WeakReference(context.applicationContext)

    /**
     * Opened eagerly at construction. The same writable handle backs SmartCardDatabase,
     * VaultDatabase, DeviceDatabase, TOTPDatabase and AnalyticsDatabase, so all local tables share
     * one connection.
     */
    private val sqliteDatabase = DatabaseHelper(applicationContextRef.get()!!).writableDatabase

    /**
     * One AES handler wrapping the RSA handler from getInstance is shared by the smart card
     * repository, device storage, TOTP storage, certificate chain provider and smart card service.
     * Data written by one of them is therefore handled by the same instance when another reads it.
     */
    private val encryptionHandler by lazy {
        AESEncryptionHandler(RsaEncryptionHandler.getInstance(applicationContextRef.get()!!))
    }

    /**
     * Every authorized client is generated with tokenService. The first access to any of them also
     * builds tokenService and, through it, loginClient.
     */
    private val attributeExchangeClient by lazy {
        clients.generateAuthorizedClient(
            tokenService,
            AttributeExchangeClient::class.java
        )
    }
    /**
     * Used only by the authorization remote below; like the attribute exchange client, it is
     * created on the first call to the matching provide method.
     */
    private val authorizationClient by lazy {
        clients.generateAuthorizedClient(
            tokenService,
            AuthorizationClient::class.java
        )
    }

    // region other services

    private val loginClient by lazy { clients.generateUnauthorizedClient(LoginClient::class.java) }
    /**
     * Account recovery combines this unauthorized client with the authorized accountClient on the
     * next line, both going into AccountRecoveryServiceRemoteImpl.
     */
    private val accountRecoveryClient by lazy { clients.generateUnauthorizedClient(AccountRecoveryClient::class.java) }
    private val accountClient by lazy { clients.generateAuthorizedClient(tokenService, AccountClient::class.java) }

    private val countriesClient by lazy { clients.generateUnauthorizedClient(CountriesClient::class.java) }

    /**
     * Built only from the unauthorized login client, so creating it needs no authorized client.
     * The single instance is shared by every authorized client. Login, registration, account
     * recovery, device storage, the vault table, smart card, notification and user services also
     * receive it.
     */
    private val tokenService by lazy { InternalTokenService(loginClient) }

    private val profileClient by lazy {
        clients.generateAuthorizedClient(
            tokenService,
            ProfileClient::class.java
        )
    }

    /**
     * The authenticated smart card client is wrapped before use. Only SmartCardServiceRemoteImpl
     * receives it, together with the anonymous wrapper below.
     */
    private val authorizedSmartCardClient by lazy {
        AuthenticatedSmartCardClientWrapper(
            clients.generateAuthorizedClient(
                tokenService,
                AuthenticatedSmartCardClient::class.java
            )
        )
    }

    private val unauthorizedSmartCardClient by lazy {
        AnonymousSmartCardClientWrapper(
            clients.generateUnauthorizedClient(
                AnonymousSmartCardClient::class.java
            )
        )
    }

    /**
     * The device remote gets both this authorized client and the anonymous one on the next line,
     * so it can call endpoints with and without a token.
     */
    private val deviceClient by lazy { clients.generateAuthorizedClient(tokenService, DeviceClient::class.java) }
    private val unauthorizedDeviceClient by lazy { clients.generateUnauthorizedClient(AnonymousDeviceClient::class.java) }

    private val livenessCheckClient by lazy { clients.generateUnauthorizedClient(LivenessCheckClient::class.java) }

    private val consumerClient by lazy { clients.generateUnauthorizedClient(ConsumerClient::class.java) }

    private val registrationClient by lazy {
        clients.generateUnauthorizedClient(RegistrationClient::class.java)
    }
    private val productClient by lazy { clients.generateAuthorizedClient(tokenService, ProductClient::class.java) }
    /**
     * The only client here made by generateDefaultClient; ProductServiceRemoteImpl pairs it with
     * the authorized productClient.
     */
    private val resourceClient by lazy { clients.generateDefaultClient(ResourceClient::class.java) }
    private val termsClient by lazy { clients.generateUnauthorizedClient(TermsClient::class.java) }
    private val purchaseClient by lazy { clients.generateAuthorizedClient(tokenService, PurchaseClient::class.java) }
    private val imageFetchingClient by lazy {
        clients.generateAuthorizedClient(
            tokenService,
            ImageFetchingClient::class.java
        )
    }

    private val evidenceClient by lazy { clients.generateUnauthorizedClient(EvidenceClient::class.java) }
    private val signingClient by lazy { clients.generateUnauthorizedClient(SigningClient::class.java) }

    /**
     * The first access builds internalUserService, which pulls in the smart card, device, login
     * and token chains. The first call to provideUserService can therefore build a large part of
     * the graph.
     */
    private val externalUserService: ExternalUserService by lazy { ExternalUserService(internalUserService) }
    private val externalTOTPService: ExternalTOTPService by lazy { ExternalTOTPService(internalTOTPService) }
    private val externalAccountRecoveryService: ExternalAccountRecoveryService by lazy { ExternalAccountRecoveryService(internalAccountRecoveryService) }
    /**
     * The internal evidence service and its remote are created inline and kept in no field of
     * their own, so this wrapper is their only holder here. The remote also gets a new
     * ProgressRequestBodyBuilderImpl.
     */
    private val externalEvidenceService by lazy {
        ExternalEvidenceService(
            InternalEvidenceServiceImpl(EvidenceServiceRemoteImpl(evidenceClient, ProgressRequestBodyBuilderImpl()))
        )
    }
    /**
     * The internal login service is built inline from the unauthorized login remote, the shared
     * token service, and the same smart card and device service instances used elsewhere in the
     * graph.
     */
    private val externalLoginService: ExternalLoginService by lazy {
        ExternalLoginService(
            InternalLoginServiceImpl(
                LoginServiceRemoteImpl(loginClient),
                tokenService,
                internalSmartCardService,
                internalDeviceService
            )
        )
    }
    private val externalSmartCardService: ExternalSmartCardService by lazy { ExternalSmartCardService(internalSmartCardService) }
    /**
     * The registration remote receives both the registration client and the login client; the
     * internal service also gets the shared token service.
     */
    private val externalRegistrationService: ExternalRegistrationService by lazy {
        ExternalRegistrationService(
            InternalRegistrationServiceImpl(
                RegistrationServiceRemoteImpl(
                    registrationClient,
                    loginClient
                ), tokenService
            )
        )
    }
    /**
     * Reuses the same internalDeviceService, deviceStorageService, smartCardRepository and
     * tokenService instances as the smart card service, so both operate on the same stored device
     * and card state.
     */
    private val externalNotificationService: ExternalNotificationService by lazy {
        ExternalNotificationService(
            InternalNotificationServiceImpl(
                internalDeviceService,
                deviceStorageService,
                smartCardRepository,
                tokenService
            )
        )
    }

    /**
     * Products combine two remotes: product data from the authorized product client plus the
     * default resource client, and purchases from the authorized purchase client. The service also
     * needs internalUserService.
     */
    private val internalProductService: InternalProductServiceImpl by lazy {
        InternalProductServiceImpl(
            ProductServiceRemoteImpl(productClient, resourceClient),
            PurchaseServiceRemoteImpl(purchaseClient),
            internalUserService
        )
    }

    private val internalAccountRecoveryService: InternalAccountRecoveryServiceImpl by lazy {
        InternalAccountRecoveryServiceImpl(AccountRecoveryServiceRemoteImpl(accountRecoveryClient, accountClient),tokenService)
    }
    private val externalProductService: ExternalProductService by lazy { ExternalProductService(internalProductService) }
    /**
     * urlScheme from the constructor is passed through unchanged; no other member uses it.
     */
    private val externalUrlActionService by lazy {
        ExternalURLActionService(InternalUrlActionServiceImpl(urlScheme))
    }
    private val externalAttributeExchangeService by lazy {
        ExternalAttributeExchangeService(
            InternalAttributeExchangeServiceImpl(
                AttributeExchangeServiceRemoteImpl(attributeExchangeClient)
            )
        )
    }
    private val externalAuthorizationService by lazy {
        ExternalAuthorizationService(
            InternalAuthorizationServiceImpl(
                AuthorizationServiceRemoteImpl(
                    authorizationClient
                )
            )
        )
    }
    /**
     * Takes the package manager from the weakly held application context. The !! throws if the
     * context has been cleared or packageManager is null.
     */
    private val internalEnvironmentService: InternalEnvironmentServiceImpl by lazy {
        InternalEnvironmentServiceImpl(applicationContextRef.get()?.packageManager!!)
    }
    /**
     * internalDeviceService is passed twice, as the device service and as
     * deviceIdentifierGenerator. The remote receives the shared pollingStateFlow, and the
     * biometric handler is created here using the shared androidEnvironment.
     */
    private val internalSmartCardService: InternalSmartCardServiceImpl by lazy {
        // one ping-pong instance is shared by the remote and the service
        val smartCardPingPong = SmartCardPingPongImpl()
        InternalSmartCardServiceImpl(
            internalDeviceService,
            smartCardServiceRemote = SmartCardServiceRemoteImpl(
                authorizedSmartCardClient = authorizedSmartCardClient,
                unauthorizedSmartCardClient = unauthorizedSmartCardClient,
                smartCardPingPong = smartCardPingPong,
                pollingStateFlow = pollingStateFlow
            ),
            smartCardRepository = smartCardRepository,
            deviceStorageService = deviceStorageService,
            tokenService = tokenService,
            smartCardPingPong = smartCardPingPong,
            biometricHandler = BiometricHandlerImpl(androidEnvironment = androidEnvironment),
            deviceIdentifierGenerator = internalDeviceService,
            encryptionHandler = encryptionHandler
        )
    }

    /**
     * Combines the smart card and vault tables on the shared database with the same deviceDatabase
     * instance that DeviceStorageService uses. The vault table also receives the token service.
     */
    private val smartCardRepository: SmartCardRepository by lazy {
        SmartCardRepository(
            SmartCardDatabase(sqliteDatabase),
            VaultDatabase(sqliteDatabase, tokenService),
            encryptionHandler,
            deviceDatabase
        )
    }

    /**
     * Built from the shared encryption handler; only the device remote uses it.
     */
    private val certificateChainProvider by lazy { CertificateChainProviderImpl(encryptionHandler) }

    private val deviceStorageService: DeviceStorageService by lazy {
        DeviceStorageService(
            deviceDatabase,
            encryptionHandler,
            tokenService
        )
    }
    /**
     * A single instance on the shared handle, read by both the smart card repository and device
     * storage.
     */
    private val deviceDatabase: DeviceDatabase by lazy { DeviceDatabase(sqliteDatabase) }
    /**
     * The device remote combines the authorized and anonymous device clients with the environment
     * service and the certificate chain provider. The internal service pairs that remote with the
     * shared device storage.
     */
    private val internalDeviceService: InternalDeviceServiceImpl by lazy {
        InternalDeviceServiceImpl(
            deviceStorageService,
            internalDeviceServiceRemote = InternalDeviceServiceRemote(
                deviceClient,
                unauthorizedDeviceClient,
                internalEnvironmentService,
                certificateChainProvider
            )
        )
    }
    /**
     * Receives the externalLoginService wrapper rather than an internal login service, and the
     * same internalSmartCardService instance the login service itself holds.
     */
    private val internalUserService: InternalUserServiceImpl by lazy {
        InternalUserServiceImpl(
            UserServiceRemoteImpl(profileClient),
            smartCardService = internalSmartCardService,
            loginService = externalLoginService,
            tokenService = tokenService,
            androidEnvironment = androidEnvironment
        )
    }

    /**
     * TOTP storage uses its own table on the shared database and the shared encryption handler.
     */
    private val internalTOTPService by lazy { InternalTOTPServiceImpl(totpStorageService) }

    private val totpStorageService by lazy {
        TOTPStorageService(
            TOTPDatabase(sqliteDatabase),
            encryptionHandler
        )
    }

    /**
     * Refers to signingServiceRemote, declared on the next line. This works because both are lazy
     * and are read only after construction.
     */
    private val internalSigningService by lazy { InternalSigningServiceImpl(signingServiceRemote, internalDeviceService) }
    private val signingServiceRemote by lazy { SigningServiceRemoteImpl(signingClient) }

    private val internalTermsService by lazy { InternalTermsServiceImpl(termsClient) }
    private val internalCountriesService by lazy { InternalCountriesServiceImpl(countriesClient) }
    private val internalLivenessCheckService by lazy { InternalLivenessCheckServiceImpl(livenessCheckClient) }
    /**
     * One instance is shared by the biometric handler and the user service.
     */
    private val androidEnvironment: AndroidEnvironment by lazy { AndroidEnvironmentImpl() }
    private val internalImageFetchingService by lazy {
        InternalImageFetchingServiceImpl(
            imageFetchingClient
        )
    }

    /**
     * The Handler is bound to the main looper, so work it posts runs on the main thread. 1_000L is
     * passed as PollingStateFlow's second argument. Only the smart card remote receives this
     * instance.
     */
    private val pollingStateFlow by lazy {
        PollingStateFlow(
            Handler(Looper.getMainLooper()), 1_000L
        )
    }

    /**
     * Lazy but reads consumerServiceRemote, an eager field declared further down. It is safe only
     * while nothing calls provideConsumerService before the constructor finishes.
     */
    private val consumerService by lazy { ConsumerServiceImpl(consumerServiceRemote) }
    /**
     * Eager: the AnalyticsClient is generated during construction, unlike the lazily generated
     * clients above.
     */
    private val analyticsServiceRemote: AnalyticsServiceRemote =
        AnalyticsServiceRemoteImpl(clients.generateUnauthorizedClient(AnalyticsClient::class.java))
    /**
     * Gets the context exactly as passed to the constructor, not the application context from the
     * weak reference.
     */
    private val advertisingService: AdvertisingService = AdvertisingService(context)
    private val analyticsRepository: AnalyticsRepository = AnalyticsRepository(AnalyticsDatabase(sqliteDatabase))
    private val analyticsUploadTimer: AnalyticsUploadTimerImpl = AnalyticsUploadTimerImpl()
    /**
     * Built during construction from the four eager fields above it. Eager initializers run top to
     * bottom, so these dependencies must stay declared before this line.
     */
    private val analyticsService = InternalAnalyticsServiceImpl(
        advertisingService,
        analyticsServiceRemote,
        analyticsRepository,
        analyticsUploadTimer
    )
    /**
     * Eager, so reading consumerClient here generates that client during construction. This works
     * because consumerClient's lazy delegate is declared higher in the class and is already
     * initialized.
     */
    private val consumerServiceRemote: ConsumerServiceRemoteImpl =
        ConsumerServiceRemoteImpl(client = consumerClient)

    // endregion other services

    fun provideAccountRecoveryService(): AccountRecoveryService {
        // Each provider returns the cached instance, so repeated calls give the same object. On
        // the first call, the lazy chain behind it is built.
        return externalAccountRecoveryService
    }

    fun provideAnalyticsService(): AnalyticsService {
        // Unlike most providers, this returns an object that already exists once construction has
        // finished.
        return analyticsService
    }

    fun provideAttributeExchangeService(): AttributeExchangeService {
        return externalAttributeExchangeService
    }

    fun provideAuthorizationService(): AuthorizationService {
        return externalAuthorizationService
    }

    fun provideConsumerService(): ConsumerService {
        // Triggers the lazy consumerService, which wraps the eager consumerServiceRemote.
        return consumerService
    }

    fun provideCountriesService(): InternalCountriesService {
        // Returns the internal implementation with no external wrapper. The environment, image
        // fetching, liveness, signing and terms providers do the same.
        return internalCountriesService
    }

    fun provideEnvironmentService(): InternalEnvironmentService {
        return internalEnvironmentService
    }

    fun provideEvidenceService(): EvidenceService {
        return externalEvidenceService
    }

    fun provideImageFetchingService(): InternalImageFetchingService {
        return internalImageFetchingService
    }

    fun provideLivenessCheckService(): InternalLivenessCheckService {
        return internalLivenessCheckService
    }

    fun provideLoginService(): LoginService {
        // The same ExternalLoginService instance is also held by InternalUserServiceImpl, so both
        // callers share its state.
        return externalLoginService
    }

    fun provideNotificationService(): NotificationService {
        // The first call builds the device and smart card storage chain if no earlier provider has
        // built it.
        return externalNotificationService
    }

    fun provideProductService(): ProductService {
        return externalProductService
    }

    fun provideRegistrationService(): RegistrationService {
        return externalRegistrationService
    }

    fun provideSigningService(): InternalSigningService {
        return internalSigningService
    }

    fun provideSmartCardService(): SmartCardService {
        // The wrapper holds the same internalSmartCardService instance used by the login, user and
        // notification services.
        return externalSmartCardService
    }

    fun provideTOTPService(): TOTPService {
        return externalTOTPService
    }

    fun provideTermsService(): InternalTermsService {
        return internalTermsService
    }

    fun provideURLActionService(): URLActionService {
        return externalUrlActionService
    }

    fun provideUserService(): UserService {
        // The first call builds the user service and, through it, the smart card, login and device
        // chains.
        return externalUserService
    }
}
