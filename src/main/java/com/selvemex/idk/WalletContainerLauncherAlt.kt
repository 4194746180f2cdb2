/*
 * Acts as a response callback that discards its response and starts the wallet container activity.
 */
package com.selvemex.idk

import android.content.Context
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class WalletContainerLauncherAlt(
   private val impl: IDKImpl,
   private val context: Context,
   private val onSuccess: (SelvemexIDKResponse) -> Unit,
   private val onFailure: (SelvemexIDKError) -> Unit
) : (SelvemexIDKResponse) -> Unit {
   override fun invoke(it: SelvemexIDKResponse) {
      // The received value is never forwarded; onSuccess and onFailure are left to the wallet
      // flow.
      impl.startWalletContainerActivity(context, onSuccess, onFailure)
   }
}
