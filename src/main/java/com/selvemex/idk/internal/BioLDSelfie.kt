/*
 * Groups two selfie byte arrays and a recording byte array into one value.
 */
package com.selvemex.idk.internal

data class BioLDSelfie(val selfie0: ByteArray, val selfie1: ByteArray, val selfieRecording: ByteArray)
