/*
 * Scan states. Continue and ScanAnotherQR each carry a list of picture UUIDs.
 */
package com.selvemex.idk.internal

import java.util.UUID

internal sealed class ScanState {
    object Idle : ScanState()
    object Reset : ScanState()
    data class Continue(val pictures: List<UUID>) : ScanState()
    data class ScanAnotherQR(val pictures: List<UUID>) : ScanState()
}
