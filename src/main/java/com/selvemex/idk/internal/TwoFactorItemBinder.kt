/*
 * Binds each two-factor option in a selectable list to a DDYListValueItem, choosing the label,
 * value text, icon and style by the option's concrete type.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.list.DDYListValueItem

internal class TwoFactorItemBinder(
    items: List<NamedValue>,
    handler: Select2FAResultHandler,
    private val fragment: Select2FAFragment,
) : SelectableListAdapter<NamedValue>(items, handler) {

    override fun bindItem(listItem: DDYListValueItem, item: NamedValue) {
        when (item) {
            is SmartCard2faItem -> {
                listItem.label = item.name
                val smartCardMessage = item.smartCardType.toDescription(listItem.context)
                // An on-device card gets the local message; otherwise the remote message is
                // formatted with the device name.
                val availabilityMessage = if (item.onDevice) {
                    listItem.context.getString(R.string.select_2fa_smarcard_local_message)
                } else {
                    listItem.context.getString(R.string.select_2fa_smarcard_remote_message, item.deviceName)
                }
                // Joining the two messages with a newline puts the card type and its availability
                // on separate lines.
                listItem.value = "$smartCardMessage\n$availabilityMessage"

                // A null icon text is passed on as an empty string.
                item.smartCardType.toIcon().let { listItem.setIcon(it.text.orEmpty(), it.type) }
                fragment.setIconStyle(listItem)
            }
            is Sms2faOption -> {
                // Each asterisk becomes a bullet, so "***12" appears as "•••12" in the title.
                val maskedNumber = item.name.replace("*", "•")
                val title = listItem.context.getString(R.string.select_2fa_sms_title, maskedNumber)

                listItem.label = title
                listItem.value = listItem.context.getString(R.string.select_2fa_sms_message)
                listItem.setIcon("sms")
                fragment.setIconStyle(listItem)
            }
            is Totp2faOption -> {
                listItem.label = item.name
                listItem.value = listItem.context.getString(R.string.select_2fa_totp_message)
                listItem.setIcon("totp")
                fragment.setIconStyle(listItem)
            }
            is Biometric2faOption -> {
                listItem.label = fragment.getString(R.string.select_2fa_biometric_title)
                listItem.value = fragment.getString(R.string.select_2fa_biometric_message)
                listItem.setIcon("scan-face-profile")
                // Only the biometric entry gets the secondary button style; the other options use
                // setIconStyle.
                fragment.styleSecondaryButton(listItem)
            }
        }
    }
}
