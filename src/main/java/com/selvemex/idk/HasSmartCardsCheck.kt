/*
 * Reports whether the smart card repository returns any authenticator, fetching on the caller's
 * dispatcher.
 */
package com.selvemex.idk

internal class HasSmartCardsCheck(private val impl: IDKImpl) {
   suspend fun hasSmartCards(): Boolean {
      val smartCards = impl.repositoriesInjector.smartCardRepository.fetchAuthenticators()
      return smartCards.isNotEmpty()
   }
}
