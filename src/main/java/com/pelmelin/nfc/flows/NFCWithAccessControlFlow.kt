package com.pelmelin.nfc.flows

import androidx.annotation.Keep

import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface

/**
 * Flow configuration where the access control data is entered manually (MRZ only by default).
 * The VIZ confirmation screen is turned off by default.
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
class NFCWithAccessControlFlow : NFCWithVIZFlow(), NFCWithAccessControlFlowInterface {

    override var manualInputMode = ManualInputMode.MRZ_ONLY

    @get:JvmName("shouldShowVIZConfirmation")
    override var shouldShowVIZConfirmation: Boolean
        get() = super.shouldShowVIZConfirmation
        set(value) {
            super.shouldShowVIZConfirmation = value
        }

    /**
     * Overrides the inherited default, so this flow starts with VIZ confirmation off unless the
     * caller sets it back to true later.
     */
    init {
        shouldShowVIZConfirmation = false
    }
}
