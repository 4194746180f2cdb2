@file:Suppress("INAPPLICABLE_JVM_NAME")

package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration
import java.io.InputStream

/**
 * A flow that lets the user (or the caller) choose among document types.
 */
@Keep
interface DocumentTypeFlowInterface {
    var allowedDocumentTypes: List<DocumentType>

    fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType)
}

/**
 * A flow that captures the visual inspection zone with the camera.
 */
@Keep
interface VIZFlowInterface {
    @get:JvmName("getVIZConfirmationScreenConfiguration")
    val vizConfirmationScreenConfiguration: VIZConfirmationScreenConfiguration

    @get:JvmName("getVIZResultScreenConfiguration")
    val vizResultScreenConfiguration: VIZResultScreenConfiguration

    var isTouchToFocusEnabled: Boolean

    @get:JvmName("shouldPlayShutterSound")
    var shouldPlayShutterSound: Boolean

    @get:JvmName("shouldShowDocumentSelection")
    var shouldShowDocumentSelection: Boolean

    @get:JvmName("shouldShowTorchButton")
    var shouldShowTorchButton: Boolean

    @get:JvmName("shouldShowVIZConfirmation")
    var shouldShowVIZConfirmation: Boolean

    @get:JvmName("shouldShowVIZResult")
    var shouldShowVIZResult: Boolean
}

/**
 * A flow that reads the chip.
 */
@Keep
interface NFCFlowInterface {
    @get:JvmName("shouldShowInstructionCarousel")
    var shouldShowInstructionCarousel: Boolean

    @get:JvmName("shouldReadImages")
    var shouldReadImages: Boolean

    @get:JvmName("shouldShowNFCResult")
    var shouldShowNFCResult: Boolean

    @get:JvmName("getNFCResultScreenConfiguration")
    val nfcResultScreenConfiguration: NFCResultScreenConfiguration

    @get:JvmName("allowSkipReadingAfterAttempts")
    var allowSkipReadingAfterAttempts: Int

    var accessControlOption: AccessControlOption

    var extendedLengthAPDUPreference: ExtendedLengthAPDUPreference

    fun addCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun setCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun addCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun setCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun getTrustedCertStores(): Collection<Any>
}

/**
 * A chip read whose access key (and document info) the caller hands in.
 */
@Keep
interface NFCOnlyFlowInterface : NFCFlowInterface {
    @get:JvmName("getNFCAccessKey")
    @set:JvmName("setNFCAccessKey")
    var nfcAccessKey: NFCAccessKey

    var documentInfo: DocumentInfo?
}

/**
 * A chip read whose access key comes from the camera capture of the document.
 */
@Keep
interface VIZNFCFlowInterface : NFCFlowInterface, VIZFlowInterface, DocumentTypeFlowInterface {
    @get:JvmName("shouldRequirePersonalNumber")
    var shouldRequirePersonalNumber: Boolean
}

/**
 * VIZ capture, then the chip read; the session may be committed when the read is skipped.
 */
@Keep
interface NFCWithVIZFlowInterface : VIZNFCFlowInterface {
    fun shouldCommitSessionWithoutNFC(): Boolean

    fun setShouldCommitSessionWithoutNFC(shouldCommitSessionWithoutNFC: Boolean)
}

/**
 * VIZ capture or manual entry of the access control data, then the chip read.
 */
@Keep
interface NFCWithAccessControlFlowInterface : NFCWithVIZFlowInterface {
    var manualInputMode: ManualInputMode
}

/**
 * The chip read, with the VIZ capture as the result when the chip cannot be read.
 */
@Keep
interface NFCWithVIZFallbackFlowInterface : VIZNFCFlowInterface

/**
 * VIZ capture of both sides of a document, no chip read.
 */
@Keep
interface VIZOnlyBothSidesFlowInterface : VIZFlowInterface, DocumentTypeFlowInterface {
    fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean)

    fun shouldRequirePersonalNumber(): Boolean
}
