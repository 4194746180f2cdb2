package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Access key for the EU driving licence captured using MRZ.
 * @param mrz MRZ that can be read from the EU driving licence.
 */
@Keep
class EDLNFCAccessKey(@get:JvmName("getMRZ") val mrz: String): NFCAccessKey(documentType = DocumentType.EU_DRIVING_LICENCE)
