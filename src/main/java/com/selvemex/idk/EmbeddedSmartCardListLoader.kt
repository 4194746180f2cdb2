/*
 * Fetches the smart card authenticators off the main thread, packs them into a new list fragment's
 * arguments and hands the count and the fragment to the callback.
 */
package com.selvemex.idk

import android.os.Bundle
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EmbeddedSmartCardListLoader(
   private val callback: (Int, DDYSmartCardListFragment) -> Unit,
   private val impl: IDKImpl
) {
   suspend fun load() {
      // Only the fetch runs on the IO dispatcher; the callback below runs on whichever dispatcher
      // called load.
      val smartCards = withContext(Dispatchers.IO) { impl.repositoriesInjector.smartCardRepository.fetchAuthenticators() }
      val smartCardsCount: Int = smartCards.size
      val listFragment = DDYSmartCardListFragment()
      listFragment.arguments = Bundle().apply {
         putParcelableArray("a", smartCards.toTypedArray())
      }
      callback.invoke(smartCardsCount, listFragment)
   }
}
