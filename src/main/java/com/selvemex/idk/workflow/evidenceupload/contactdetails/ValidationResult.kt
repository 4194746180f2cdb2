/*
 * Outcome of form validation; a failure carries a string resource id per field, null when that
 * field passed.
 */
package com.selvemex.idk.workflow.evidenceupload.contactdetails

import androidx.annotation.StringRes

sealed class ValidationResult {
  object Valid : ValidationResult()
  data class InputValidationFailure(
    @StringRes val emailError: Int?,
    @StringRes val phoneError: Int?
  ) : ValidationResult()
}
