/*
 * Wraps a list of smart card groups as one value with value-based equality.
 */
package com.selvemex.idk.internal

data class SmartCardListResult(
    val groups: List<SmartCardGroup>
)
