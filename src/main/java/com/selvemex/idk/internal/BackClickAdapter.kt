/*
 * Callback taking a flag: when it is true it sets the fragment's backState to 930, and it always
 * refreshes the screen.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment

internal class BackClickAdapter(private val fragment: RemoteSmartCardLoginFragment) : (Boolean) -> Unit {
  override fun invoke(b: Boolean) {
    if (b) {
      fragment.backState = 930
    }
    fragment.refreshScreen()
  }
}
