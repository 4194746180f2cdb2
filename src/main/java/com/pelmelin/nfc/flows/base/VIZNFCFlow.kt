/*
 * Adds camera and document-type settings on top of NFCFlow by forwarding each property to one of
 * two private helper objects. allowedDocumentTypes and shouldRequirePersonalNumber read and write
 * documentTypeFlow, and every other VIZ property here goes to vizFlow. The values and their
 * defaults therefore live in those objects rather than in fields of this class.
 * NFCWithVIZFallbackFlow inherits all of this unchanged.
 */
package com.pelmelin.nfc.flows.base

import androidx.annotation.Keep

import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZNFCFlowInterface

/**
 * Represents common configuration per flow
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
abstract class VIZNFCFlow : NFCFlow(), VIZNFCFlowInterface {

    /**
     * There is one helper per flow instance, so two flows never share VIZ settings, and its
     * initial values become this flow's defaults.
     */
    private val vizFlow = VIZFlow()
    private val documentTypeFlow = DocumentTypeFlow()
    /**
     * This property has no storage of its own; each read returns what documentTypeFlow currently
     * holds.
     */
    override var allowedDocumentTypes: List<DocumentType>
        get() = documentTypeFlow.allowedDocumentTypes
        set(value) { documentTypeFlow.allowedDocumentTypes = value }

    /**
     * toList copies the varargs array, so changing the caller's array afterwards does not affect
     * the stored list. A call with no arguments stores an empty list.
     */
    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        this.allowedDocumentTypes = allowedDocumentTypes.toList()
    }

    /**
     * This property has no setter and returns whatever vizFlow exposes for this screen. Any change
     * to that configuration has to go through the returned object.
     */
    @get:JvmName("getVIZConfirmationScreenConfiguration")
    override val vizConfirmationScreenConfiguration: VIZConfirmationScreenConfiguration
        get() = vizFlow.vizConfirmationScreenConfiguration
    @get:JvmName("getVIZResultScreenConfiguration")
    override val vizResultScreenConfiguration: VIZResultScreenConfiguration
        get() = vizFlow.vizResultScreenConfiguration
    /**
     * isTouchToFocusEnabled already produces a get-prefixed Java name, so no JvmName is needed
     * here.
     */
    override var isTouchToFocusEnabled: Boolean
        get() = vizFlow.isTouchToFocusEnabled
        set(value) { vizFlow.isTouchToFocusEnabled = value }
    @get:JvmName("shouldPlayShutterSound")
    override var shouldPlayShutterSound: Boolean
        get() = vizFlow.shouldPlayShutterSound
        set(value) { vizFlow.shouldPlayShutterSound = value }
    /**
     * Unlike the neighbouring flags, this one is routed to documentTypeFlow, not to vizFlow.
     */
    @get:JvmName("shouldRequirePersonalNumber")
    override var shouldRequirePersonalNumber: Boolean
        get() = documentTypeFlow.shouldRequirePersonalNumber
        set(value) { documentTypeFlow.shouldRequirePersonalNumber = value }
    @get:JvmName("shouldShowDocumentSelection")
    override var shouldShowDocumentSelection: Boolean
        get() = vizFlow.shouldShowDocumentSelection
        set(value) { vizFlow.shouldShowDocumentSelection = value }
    @get:JvmName("shouldShowTorchButton")
    override var shouldShowTorchButton: Boolean
        get() = vizFlow.shouldShowTorchButton
        set(value) { vizFlow.shouldShowTorchButton = value }
    /**
     * A subclass override that calls super here still stores the value in vizFlow.
     */
    @get:JvmName("shouldShowVIZConfirmation")
    override var shouldShowVIZConfirmation: Boolean
        get() = vizFlow.shouldShowVIZConfirmation
        set(value) { vizFlow.shouldShowVIZConfirmation = value }
    @get:JvmName("shouldShowVIZResult")
    override var shouldShowVIZResult: Boolean
        get() = vizFlow.shouldShowVIZResult
        set(value) { vizFlow.shouldShowVIZResult = value }
}
