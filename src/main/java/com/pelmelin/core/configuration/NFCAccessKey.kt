package com.pelmelin.core.configuration

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Access key for the NFC chip of the eDocument captured using parameters that can be read from the data page of the document.
 * @param documentType Type of document associated with the access key.
 */
@Keep
abstract class NFCAccessKey(val documentType: DocumentType): Serializable
