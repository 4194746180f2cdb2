/*
 * Acts as a response callback that ignores its response and starts the wallet container activity.
 */
package com.selvemex.idk

import android.content.Context
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class WalletContainerLauncher(
   private val impl: IDKImpl,
   private val context: Context,
   private val onSuccess: (SelvemexIDKResponse) -> Unit,
   private val onFailure: (SelvemexIDKError) -> Unit
) : (SelvemexIDKResponse) -> Unit {
   override fun invoke(it: SelvemexIDKResponse) {
      // The response never reaches onSuccess; only the wallet flow reports results.
      impl.startWalletContainerActivity(context, onSuccess, onFailure)
   }
}
