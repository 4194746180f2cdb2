/*
 * Returns true only for the COMPANY target audience, false for every other value.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Product

internal object IsCompanyAudiencePredicate : (Product.TargetAudience) -> Boolean {
    override fun invoke(audience: Product.TargetAudience): Boolean {
        return audience == Product.TargetAudience.COMPANY
    }
}
