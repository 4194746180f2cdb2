package com.selvemex.idk.internal

import c4.f_2
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

internal class DynamicLinksHolder(
    val firebaseDynamicLinks: FirebaseDynamicLinks,
) {

    class DynamicLinksSuccessListener(
        private val callback: (Any?) -> Unit,
    ) : f_2 {
        /**
         * Passes the success result, which may be null, to the callback unchanged.
         */
        override fun onSuccess(o: Any?) {
            callback.invoke(o)
        }
    }
}
