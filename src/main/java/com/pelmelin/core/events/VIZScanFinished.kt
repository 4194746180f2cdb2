/*
 * Builds a viz_scan_finished event: init stores the scan result and, for each non-null argument,
 * the converted document type or page type, and the properties read these back by key.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

@Keep
class VIZScanFinished(result: String,
                      internalDocumentType: InternalDocumentType?,
                      pageType: PageType?
) : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_scan_finished"
    }

    /**
     * The result-only form passes null for both, so only the result attribute is added and
     * documentType and pageType return null.
     */
    constructor(result: String) : this(result, null, null)

    init {
        addAttribute("result", result)

        internalDocumentType?.let {
            addAttribute("document_type", internalDocumentTypeToString(it))
        }

        pageType?.let {
            addAttribute("page_type", pageTypeToString(it))
        }
    }

    val result: String get() = getAttribute("result")!!

    val documentType: String?
        get() = getAttribute("document_type")

    val pageType: String?
        get() = getAttribute("page_type")
}
