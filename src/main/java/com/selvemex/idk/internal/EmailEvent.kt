/*
 * A closed set of events: confirm an email, show terms for an email, or none.
 */
package com.selvemex.idk.internal

internal sealed class EmailEvent : AbstractBaseActivity() {

    data class ConfirmEmail(val email: String) : EmailEvent()
    data class TermsAndConditions(val email: String) : EmailEvent()
    object EmptyEvent : EmailEvent()
}
