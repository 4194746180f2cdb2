package com.pelmelin.mrz.results

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.results.BaseResult
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.engine.mrz.MRZData

/**
 * readIDSession is not kept as a property here; it is only handed to BaseResult. The three NFC
 * fields are always set, while the MRZ data, capture results, access key and document info may
 * each be null. JvmName keeps the Java getters upper-case, e.g. getMRZData.
 */
@Keep
class VIZResult internal constructor(

    readIDSession: ReadIDSession?,

    /**
     * The data read from the MRZ of the document.
     */
    @get:JvmName("getMRZData")
    val mrzData: MRZData?,

    /**
     * Capture result of the front side of the document.
     */
    val frontCaptureResult: CaptureResult?,

    /**
     * Capture result of the back side of the document.
     */
    val backCaptureResult: CaptureResult?,

    /**
     * The access key for the NFC chip of the document.
     */
    @get:JvmName("getNFCAccessKey")
    val nfcAccessKey: NFCAccessKey?,

    /**
     * Information about the document.
     */
    val documentInfo: DocumentInfo?,

    /**
     * The type of availability of NFC chip.
     */
    @get:JvmName("getNFCChipSupport")
    val nfcChipSupport: NFCChipSupport,

    /**
     * The location of NFC on the document.
     */
    val documentNFCLocation: DocumentNFCLocation,

    /**
     * The location of NFC on the device.
     */
    val deviceNFCLocation: DeviceNFCLocation

) : BaseResult(readIDSession)
