/*
 * On a true status, sets the fragment's dialogStyle to 930; checkCondition then runs in every
 * case.
 */
package com.selvemex.idk.internal

/**
 * Handles the back click.
 */
internal class BackClickHandler(private val receiver: EnterSmsFragment) : (Boolean) -> Unit {
  override fun invoke(status: Boolean) {
    if (status) {
      receiver.dialogStyle = 930
    }
    receiver.checkCondition()
  }
}
