package com.pelmelin.mrz.results

import androidx.annotation.Keep

@Keep
class QualityCriterion internal constructor(

    /**
     * Returns whether this quality criterion is required.
     */
    val isRequired: Boolean,

    val result: Result
) {
    /**
     * Adds DISABLED to the PASSED, FAILED and DEGRADED outcomes that Feature.Result shares.
     */
    @Keep
    enum class Result {

        PASSED,

        FAILED,

        DEGRADED,

        /**
         * This result indicates that the quality criterion is disabled.
         */
        DISABLED
    }
}
