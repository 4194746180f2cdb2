/*
 * Fills each selectable list row for a TOTP entry, with the issuer prefix as the label and the
 * account name as the value; items and the click callback go to the base adapter.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTPDetails
import com.selvemex.uicomponents.sdk.list.DDYListValueItem

internal class TotpListItemBinder(
    items: List<TOTPDetails>,
    onItemClick: (TOTPDetails) -> Unit
) : SelectableListAdapter<TOTPDetails>(items, onItemClick) {

    override fun bindItem(listItem: DDYListValueItem, item: TOTPDetails) {
        listItem.label = item.issuerPrefix
        listItem.value = item.accountName
    }

}
