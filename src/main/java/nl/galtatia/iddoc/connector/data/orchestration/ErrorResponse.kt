/*
 * Error payload holding a numeric code, a message and nullable error entries.
 */
package nl.galtatia.iddoc.connector.data.orchestration

import androidx.annotation.Keep

@Keep
class ErrorResponse(val code: Int, val message: String, val errors: List<ErrorResponseError?>)
