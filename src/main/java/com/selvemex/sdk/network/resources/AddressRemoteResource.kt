package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "address")
class AddressRemoteResource(
    /**
     * Id of the address
     */
    val id: String? = null,

    /**
     * Postcode of the address
     */
    private val postcode: String? = null,

    /**
     * City of the address
     */
    private val city: String? = null,

    /**
     * Country of the address
     */
    private val country: String? = null,

    /**
     * Date of moving in
     */
    private val date_moved_in: String? = null,

    /**
     * Date of moving out
     */
    private val date_moved_out: String? = null,

    /**
     * When the address has been deactivated
     */
    private val deactivated_at: String? = null,

    /**
     * Whether this is the default address
     */
    private val default_: Boolean? = null,

    /**
     * Street of the address
     */
    private val street: String? = null,

    /**
     * Number of the building
     */
    private val house_number: String? = null,

    /**
     * Addition of the building
     */
    private val house_number_addition: String? = null,

    /**
     * Whether this address has been verified
     */
    private val verified: Boolean? = null,

    /**
     * Whether the person is without a fixed abode
     */
    private val no_fixed_abode: Boolean? = null,

    /**
     * Building number
     */
    private val building_number: String? = null,

    /**
     * Name of the building
     */
    private val building_name: String? = null,

    /**
     * Sub building name
     */
    private val sub_building_name: String? = null,

    /**
     * Most recent date when the address has been updated
     */
    private val updated_at: String? = null,
) {

    /**
     * @see building_name
     */
    fun getBuilding_name(): String? {
        return building_name

    }

    /**
     * @see building_number
     */
    fun getBuilding_number(): String? {
        return building_number

    }

    /**
     * @see city
     */
    fun getCity(): String? {
        return city

    }

    /**
     * @see country
     */

    fun getCountry(): String? {
        return country
    }

    /**
     * @see date_moved_in
     */
    fun getDate_moved_in(): String? {
        return date_moved_in
    }

    /**
     * @see date_moved_out
     */
    fun getDate_moved_out(): String? {
        return date_moved_out
    }

    /**
     * @see deactivated_at
     */
    fun getDeactivated_at(): String? {
        return deactivated_at
    }

    /**
     * @see default_
     */
    fun getDefault(): Boolean? {
        return default_
    }

    /**
     * @see house_number
     */
    fun getHouse_number(): String? {
        return house_number
    }

    /**
     * @see house_number_addition
     */
    fun getHouse_number_addition(): String? {
        return house_number_addition
    }

    /**
     * @see no_fixed_abode
     */
    fun getNo_fixed_abode(): Boolean? {
        return no_fixed_abode
    }

    /**
     * @see postcode
     */
    fun getPostcode(): String? {
        return postcode
    }

    /**
     * @see street
     */
    fun getStreet(): String? {
        return street
    }

    /**
     * @see sub_building_name
     */
    fun getSub_building_name(): String? {
        return sub_building_name

    }

    /**
     * @see updated_at
     */
    fun getUpdated_at(): String? {
        return updated_at
    }

    /**
     * @see verified
     */
    fun getVerified(): Boolean? {
        return verified
    }
}
