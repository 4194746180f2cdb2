/*
 * Holds the state of the two-factor display screen: the authenticators in each group, an optional
 * recovery option, and visibility flags. The derived has-flags are computed once at construction
 * from the constructor values.
 */
package com.selvemex.idk.internal

internal data class Display2FAUiState(

  // SmartCards Group
  val smartCardsGroupAuthenticators: List<NamedValue> = emptyList(),

  // Other Methods Group
  val otherMethodsGroupAuthenticators: List<NamedValue> = emptyList(),

  // Recovery Group
  val recoveryGroupBiometric2fa: Biometric2faOption? = null,

  // Lost Access Visibility
  val lostAccessForAuthenticatorsGroupVisible: Boolean = true,

  // Unsupported Group
  val unsupportedGroupUiState: UnsupportedGroupUiState = UnsupportedGroupUiState()
) : AbstractBaseFragment() {

  val hasSmartCards = smartCardsGroupAuthenticators.isNotEmpty()
  val hasOtherMethods = otherMethodsGroupAuthenticators.isNotEmpty()
  val hasRecoveryGroup = recoveryGroupBiometric2fa != null
  /**
   * True only when both the smart-card list and the other-methods list are non-empty.
   */
  val hasBothGroups = hasSmartCards && hasOtherMethods
}
