package com.selvemex.sdk.network.resources

/**
 * One action of a purchase step: its id names the action (address, personal_details, ...).
 */
internal class PurchaseActionRemoteResource(
    val id: String? = null,
    val status: String? = null,
    val required: Boolean? = null,
    val processing: Boolean? = null,
    val config: Config? = null,
) {
    /** The action's settings; min_years is the least number of years asked for. */
    internal class Config(val min_years: Int? = null)
}
