/*
 * Builds the deletion alert text in a fixed order, status then warning then status text, and
 * stores it in deleteStatus.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.deletesmartcard.DeleteSmartCardViewModel
import com.selvemex.sdk.SmartCard

suspend fun initAlertMessage(model: DeleteSmartCardViewModel, card: SmartCard) {
    val b = StringBuilder()
    model.appendSmartCardStatus(card, b)
    model.appendDeletionWarning(card, b)
    b.append(model.deleteSmartCardTexts.statusText())
    model.deleteStatus.value = b.toString()
}
