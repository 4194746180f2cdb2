/*
 * Handed by each selection screen to the selection view model's onActivityResume; one variant
 * carries a nullable list of card types, the other two carry no data.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import com.selvemex.sdk.SmartCard

internal sealed class AuthenticatorFilter {
    data class ActiveTypes(val types: List<SmartCard.Type>?) : AuthenticatorFilter()
    object SelectAuthenticateFilter : AuthenticatorFilter()
    object OverviewFilter : AuthenticatorFilter()
}
