/*
 * Bundles the optional face and signature bitmaps of an NFC read with the session handed to
 * BaseResult.
 */
package com.pelmelin.nfc.results

import android.graphics.Bitmap

import androidx.annotation.Keep

import com.pelmelin.core.results.BaseResult

import nl.galtatia.mrtd.model.ReadIDSession

/**
 * The internal constructor limits creation to this module.
 */
@Keep
class NFCResult internal constructor(
    readIDSession: ReadIDSession,
    /**
     * The document face image.
     */
    val faceImage: Bitmap?,
    /**
     * The signature image.
     */
    val signatureImage: Bitmap?
) : BaseResult(readIDSession)
