package com.selvemex.services

import com.selvemex.idk.logger.IDKLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SdkHelpers : IDKLogger {

    companion object {
        val defaultInstance = SdkHelpers()
        val fallbackInstance = SdkHelpers()
        /**
         * Multiplies two 4x4 column-major matrices: element (row, col) sits at index col * 4 +
         * row. Only the first 16 entries are read or written. result must not be the same array as
         * lhs or rhs, since it is written while they are still being read.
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
                        // For row 1, col 2 this sums lhs[1], lhs[5], lhs[9], lhs[13] times rhs[8],
                        // rhs[9], rhs[10], rhs[11].
                        sum += lhs[(inner * VECTOR_SIZE) + row] * rhs[(col * VECTOR_SIZE) + inner]
                    }
                    result[(col * VECTOR_SIZE) + row] = sum
                }
            }
        }
    }

    override fun logException(throwable: Throwable) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(throwable)
    }

    override fun logBreadcrumb(breadcrumb: String) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(breadcrumb)
    }
}
