/*
 * Renders an Authenticator as a smart card list item, with its name as the label and an icon and
 * description taken from its smart card type.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import android.content.Context
import android.util.AttributeSet
import com.selvemex.idk.R
import com.selvemex.idk.internal.toDescription
import com.selvemex.idk.internal.toIcon
import com.selvemex.idk.internal.toSmartCardType
import com.selvemex.idk.views.smartcard.SmartCardItem
import com.selvemex.sdk.Authenticator

internal class AuthenticatorSmartCardItem : SmartCardItem<Authenticator> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun setSmartCardProperties(smartCard: Authenticator) {
        label = smartCard.name
        setIcon(smartCard.toSmartCardType().toIcon())
        // Two lines: the type's description, then the localized on-device string filled with
        // displayName, e.g. "<type text>\n<string with displayName>".
        description = (
            "${
                smartCard.toSmartCardType().toDescription(context)
            }\n${context.getString(R.string.login_remote_smartcard_on_device, smartCard.displayName)}"
        )
    }
}
