/*
 * Gathers unrelated helpers in one class. An instance logs asset-pack sync failures to
 * AssetPackSync.logger and sends exceptions and breadcrumbs to Firebase Crashlytics. The companion
 * builds inline primitive descriptors, narrows decoders to JSON decoders and multiplies 4x4
 * matrices. The aliased imports hide the real types: TypedConverter is KSerializer, ValueCursor is
 * Decoder, ResultSource is OnFailureListener and HashChecker is JsonDecoder.
 */
package com.selvemex.services

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

import com.selvemex.idk.logger.IDKLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.serialization.KSerializer as TypedConverter

import kotlinx.serialization.encoding.Decoder as ValueCursor

import assetpacks.AssetPackSync
import assetpacks.DefaultHolder

import com.google.android.gms.tasks.OnFailureListener as ResultSource

import reporting.ReportingHook

import kotlinx.serialization.json.JsonDecoder as HashChecker

class SdkHelpers : IDKLogger, ResultSource, ReportingHook {

    companion object {
        val defaultInstance = SdkHelpers()
        val fallbackInstance = SdkHelpers()
        /**
         * Uses an internal kotlinx.serialization API, which is why the opt-in is needed; type
         * becomes the descriptor's serial name.
         */
        @OptIn(InternalSerializationApi::class)
        internal fun <E : Any> createSerializerWrapper(
            type: String,
            valueConverter: TypedConverter<E>
        ) = InlinePrimitiveDescriptor(type, valueConverter)

        /**
         * Throws IllegalStateException for any decoder that is not a JsonDecoder, instead of
         * returning null.
         */
        fun asJsonDecoder(decoder: ValueCursor): HashChecker = decoder as? HashChecker
            ?: throw IllegalStateException("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ${decoder::class}")

        /**
         * Computes the 4x4 product result = lhs × rhs in column-major order, where element (row,
         * col) sits at index col*4+row, and touches only the first 16 entries of each array. For
         * example, result[1] = lhs[1]*rhs[0] + lhs[5]*rhs[1] + lhs[9]*rhs[2] + lhs[13]*rhs[3].
         * result must not be the same array as lhs or rhs, because entries are written while later
         * sums still read the inputs.
         */
        fun multiplyMatrices4(result: DoubleArray?, lhs: DoubleArray?, rhs: DoubleArray?) {

            val VECTOR_SIZE = 4
            val MATRIX_SIZE = VECTOR_SIZE * VECTOR_SIZE

            require(result != null) { "Result matrix can not be null." }
            require(lhs != null) { "Left hand side matrix can not be null." }
            require(rhs != null) { "Right hand side matrix can not be null." }
            require(result.size >= MATRIX_SIZE) { "Specified result offset would overflow the passed result matrix." }
            require(lhs.size >= MATRIX_SIZE) { "Specified left hand side offset would overflow the passed lhs matrix." }
            require(rhs.size >= MATRIX_SIZE) { "Specified right hand side offset would overflow the passed rhs matrix." }

            for (row in 0 until VECTOR_SIZE) {
                for (col in 0 until VECTOR_SIZE) {
                    var sum = 0.0
                    for (inner in 0 until VECTOR_SIZE) {
                        sum += lhs[(inner * VECTOR_SIZE) + row] * rhs[(col * VECTOR_SIZE) + inner]
                    }
                    result[(col * VECTOR_SIZE) + row] = sum
                }
            }
        }
    }

    override fun onFailure(throwable: Exception) {
        // The %s format uses the exception's toString, so both the class name and the message are
        // logged.
        val message = String.format("Could not sync active asset packs. %s", throwable)
        AssetPackSync.logger.error(message)
    }

    override fun createDefaultHolder() = DefaultHolder()
    override fun logException(throwable: Throwable) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(throwable)
    }

    override fun logBreadcrumb(breadcrumb: String) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(breadcrumb)
    }
}
