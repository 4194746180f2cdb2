package com.selvemex.sdk

/**
 * The toString helper of the SDK's model and resource classes: appends one labelled field.
 */
object ErrorUtils {

    @JvmStatic
    fun appendField(label: String, builder: StringBuilder, value: Any?) {
        builder.append(label).append(value)
    }
}
