/*
 * Account payload tagged "account": username, terms and password can be changed, while id is fixed
 * at construction and read through getId.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "account")
internal class AccountRemoteResource(
    private val id: String? = null,
    var username: String? = null,
    var terms: Boolean? = null,
    var password: String? = null,
) {

    /**
     * Id of the user
     */
    fun getId(): String? {
        return id
    }

}
