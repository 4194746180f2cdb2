package com.selvemex.idk.internal

import android.content.Context
import android.os.Parcelable
import androidx.annotation.StringRes
import com.selvemex.uicomponents.sdk.icon.FontIcon
import kotlinx.parcelize.Parcelize

/**
 * Data class describing an "operation not allowed" state, shown when the user cannot continue a certain operation.
 */
@Parcelize
data class OperationNotAllowedConfiguration(
  /**
   * Resource ID for the screen title.
   */
  @StringRes
  val screenTitle: Int,

  /**
   * The icon that is shown.
   */
  val icon: FontIcon,

  /**
   * Resource ID for the main text.
   */
  @StringRes
  val text: Int,

  /**
   * Function that generates the description text.
   */
  val descriptionText: (Context) -> String,

  /**
   * The error that is connected to the operation that is not allowed.
   */
  val error: RestrictedOperation,
) : Parcelable {
  /**
   * Empty companion so factory functions can be declared as extensions on it.
   */
  companion object
}
