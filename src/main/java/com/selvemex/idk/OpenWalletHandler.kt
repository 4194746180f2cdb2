/*
 * Acts as a response callback. For a smart card response it opens the wallet for that card and
 * starts the returned intent with the context's transition bundle. Any other response goes
 * straight to onSuccess.
 */
package com.selvemex.idk

import android.content.Context
import com.selvemex.idk.internal.transitionBundle
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class OpenWalletHandler(
   private val impl: IDKImpl,
   private val context: Context,
   private val onSuccess: (SelvemexIDKResponse) -> Unit,
   private val onFailure: (SelvemexIDKError) -> Unit
) : (SelvemexIDKResponse) -> Unit {
   override fun invoke(idkResponse: SelvemexIDKResponse) {
      if (idkResponse is SelvemexIDKResponse.SmartCardResponse) {
         // Here onSuccess and onFailure go on to the wallet flow instead of being called directly.
         val walletIntent = impl.openWallet(context, idkResponse.smartCard, onSuccess, onFailure)
         context.startActivity(walletIntent, context.transitionBundle)
      } else {
         onSuccess(idkResponse)
      }
   }
}
