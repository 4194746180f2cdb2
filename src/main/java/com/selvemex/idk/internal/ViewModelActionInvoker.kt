/*
 * Shows the owner's permission dialog for its permission, passing OpenAppSettingsAction as the
 * take-action callback and OptionalCallbackInvoker as cancel.
 */
package com.selvemex.idk.internal

internal class ViewModelActionInvoker(private val owner: PermissionRequester) : () -> Unit {
  override fun invoke() {
    owner.showPermissionDialog(
      description = owner.permission.description,
      onTakeAction = OpenAppSettingsAction(owner),
      onCancel = OptionalCallbackInvoker(owner),
    )
  }
}
