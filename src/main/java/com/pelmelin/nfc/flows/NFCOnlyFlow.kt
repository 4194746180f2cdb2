package com.pelmelin.nfc.flows

import androidx.annotation.Keep

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.nfc.flows.base.NFCFlow

/**
 * Represents flow configuration for scenario where you can directly provide access key
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
class NFCOnlyFlow(
    @get:JvmName("getNFCAccessKey")
    @set:JvmName("setNFCAccessKey")
    override var nfcAccessKey: NFCAccessKey,
    override var documentInfo: DocumentInfo?,
) : NFCFlow(), NFCOnlyFlowInterface
