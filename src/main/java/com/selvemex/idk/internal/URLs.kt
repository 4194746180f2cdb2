/*
 * Holds two URLs, smartCardURL and customerSupportURL, with data-class equality and copy.
 */
package com.selvemex.idk.internal

import java.net.URL

internal data class URLs(val smartCardURL: URL, val customerSupportURL: URL)
