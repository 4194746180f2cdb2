/*
 * Builds the second description line of the smart card selection prompt from an AuthorizationInfo,
 * naming the requester when one is given.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.AuthorizationInfo

internal class AuthorizationDescriptionProvider(context: Context) : AuthorizationHtmlFormatter(context) {

    override fun buildText(authorizationInfo: AuthorizationInfo): String {
        // A blank name, whether empty or only spaces, picks the string that has no requester
        // placeholder.
        return if (authorizationInfo.requesterName.isBlank()) {
            context.getString(R.string.passwordless_login_select_smart_card_description_second_line_no_requester_name)
        } else {
            context.getString(
                R.string.passwordless_login_select_smart_card_description_second_line,
                authorizationInfo.requesterName
            )
        }
    }

}
