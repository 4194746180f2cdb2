package com.pelmelin.nfc.flows

import androidx.annotation.Keep

import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/**
 * NFC flow configuration with VIZ fallback.
 */

@Keep
class NFCWithVIZFallbackFlow : VIZNFCFlow(), NFCWithVIZFallbackFlowInterface
