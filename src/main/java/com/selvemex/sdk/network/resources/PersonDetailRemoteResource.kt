/*
 * Models a person_detail resource holding name parts, gender, birth date and name validity; only
 * name, middle_name, surname, gender, date_of_birth, birth_name and name_since are writable, the
 * last two as plain Java fields.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "person_detail")
class PersonDetailRemoteResource(

        var name: String? = null,
        var middle_name: String? = null,
        var surname: String? = null,
        var gender: String? = null,
        var date_of_birth: String? = null,
        val age: Int? = null,
        val default: Boolean? = null,
        val name_from: String? = null,
        val verified: Boolean? = null,
        val updated_at: String? = null,
        val full_name: String? = null,
        @JvmField
        var birth_name: Boolean? = null,
        val name_until: String? = null,
        @JvmField
        var name_since: String? = null
)
