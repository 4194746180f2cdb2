/*
 * Process-wide holder for SDK services and the repositories built on them. create builds it from
 * an SDK and stores it in instance, and getInstance returns it, both locking on the companion
 * object. getInstance throws IllegalStateException until instance has been set. Each repository is
 * built lazily on first read and then reused by that injector.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginService
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.SDK
import com.selvemex.sdk.SmartCardService
import com.selvemex.sdk.TOTPService
import com.selvemex.sdk.UserService

internal class RepositoriesInjector(
    internal val lastUsedSmartCardPreference: LastUsedSmartCardStore,
    internal val loginService: LoginService,
    private val productService: ProductService,
    internal val smartCardAuthenticatorUrlFetcher: FetchSmartCardAuthenticatorUrlAction,
    internal val smartCardService: SmartCardService,
    internal val totpService: TOTPService,
    internal val userService: UserService,
) {

  companion object {
    @JvmField
    var instance: RepositoriesInjector? = null

    fun getInstance(): RepositoriesInjector {
      synchronized(this) {
        return checkNotNull(instance) { "RepositoriesInjector has not being instantiated yet!" }
      }
    }

    /**
     * Builds the injector from the configured [sdk]'s services and keeps it as [instance], under
     * the same lock as [getInstance].
     */
    fun create(lastUsedSmartCardPreference: LastUsedSmartCardStore, sdk: SDK): RepositoriesInjector {
      // A second call replaces the stored injector, and repositories already taken from the old
      // one stay bound to its services.
      synchronized(this) {
        return RepositoriesInjector(
            lastUsedSmartCardPreference = lastUsedSmartCardPreference,
            loginService = sdk.loginService,
            productService = sdk.productService,
            smartCardAuthenticatorUrlFetcher = FetchSmartCardAuthenticatorUrlAction(sdk),
            smartCardService = sdk.smartCardService,
            totpService = sdk.totpService,
            userService = sdk.userService,
        ).also { instance = it }
      }
    }
  }

  /**
   * Built from the product service alone.
   */
  val authRepository: ProductRepository by lazy {
    ProductRepository2(
        productService = productService,
    )
  }

  val profileRepository: SmartCardRepository by lazy {
    SmartCardRepositoryImpl(
        lastUsedSmartCardPreference = lastUsedSmartCardPreference,
        smartCardAuthenticatorUrlFetcher = smartCardAuthenticatorUrlFetcher,
        smartCardService = smartCardService,
        userService = userService,
    )
  }

  /** The screens read the one smart card repository under both names. */
  val smartCardRepository: SmartCardRepository
    get() = profileRepository

  val totpRepository: TotpStore by lazy {
    TOTPRepositoryImpl(
        totpService = totpService,
    )
  }

  /**
   * Login status check over the login service, exposed as a BooleanProvider.
   */
  val deviceRepository: BooleanProvider by lazy {
    LoggedInChecker(loginService)
  }
}
