/*
 * Continues a legacy migration after the migrated cards are saved. On success it gathers the
 * cards' internal user IDs and calls handleMigration with the legacy device and the callbacks. On
 * failure it reports an error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.SmartCard

internal class MigratedCardsSaveHandler(
    private val manager: SmartCardManager,
    private val cardDevices: Map<SmartCard, LegacySmartCardData>,
    private val device: LegacyDevice,
    private val onDone: () -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(saved: Boolean) {
        if (saved) {
            // distinct() removes repeated IDs, so cards owned by users [u1, u1, u2] yield [u1,
            // u2].
            val internalUserIds = cardDevices.keys.map { it.internalUserId }.distinct()
            manager.handleMigration(internalUserIds, device, onDone, onError)
        } else {
            reportError("Could not save migrated SmartCards", onError)
        }
    }
}
