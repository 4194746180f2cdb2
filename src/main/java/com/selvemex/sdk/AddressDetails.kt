/*
 * Holds a postal address in read-only fields, with four required parts and optional,
 * null-by-default detail.
 */
package com.selvemex.sdk

import java.util.Date

/**
 * Equality and copy cover every field, so addresses differing only in an optional value compare
 * unequal.
 */
data class AddressDetails(
    val street: String,
    val postcode: String,
    val city: String,
    val country: Country,
    val houseNumber: String? = null,
    val houseNumberAddition: String? = null,
    val buildingNumber: String? = null,
    val buildingName: String? = null,
    val subBuildingName: String? = null,
    val dateMovedIn: Date? = null,
    val noFixedAbode: Boolean? = null
)
