package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload

/**
 * Internal navigator steps for a remote login.
 */
internal sealed class RemoteLoginStep : Step {

  /**
   * Entry step of a remote login. It holds no data, so one shared instance serves every run.
   */
  internal object Begin : RemoteLoginStep()

  /**
   * Last step. It holds no data either, so equality with it is identity.
   */
  internal object Finish : RemoteLoginStep()

  /**
   * Authorizes the remote login for the given payload.
   */
  internal data class AuthorizeRemoteLogin(
      val authorizationInfo: AuthorizationInfo,
      val payload: URLLoginPayload
  ) : RemoteLoginStep()

  /**
   * Verify that the user has the required services to perform the requested authentication request.
   */
  internal data class CheckRequiredServices(
      val payload: URLLoginPayload,
      val trySkippingProductList: Boolean
  ) : RemoteLoginStep()

  /**
   * Present the product choice chooser to the user to select a service we can allow them to purchase
   */
  internal data class PurchaseRequiredService(val combinedProductPurchase: CombinedProductPurchase, val companyExternalReference: String?) : RemoteLoginStep()

  /**
   * A CER is required with the authentication step
   */
  internal data class CERRequiredProduct(val payload: URLLoginPayload) : RemoteLoginStep()

  /**
   * Check the user has enough rights on their smart card to be able to perform re-auth.
   */
  internal data class CheckSmartCardLevel(val payload: URLLoginPayload, val authorizationInfo: AuthorizationInfo, val smartCard: SmartCard) : RemoteLoginStep()
}
