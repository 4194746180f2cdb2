/*
 * Builds a screen_presented event: init stores the screen name and, when supplied, the converted
 * document type and page type as string attributes, and the read-only properties read them back by
 * the same keys.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

@Keep
class ScreenPresented @JvmOverloads constructor(screen: String,
                      internalDocumentType: InternalDocumentType? = null,
                      pageType: PageType? = null
) : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "screen_presented"
    }

    init {
        addAttribute("screen", screen)

        // A null argument adds no key, so documentType or pageType then returns null.
        internalDocumentType?.let {
            addAttribute("document_type", internalDocumentTypeToString(it))
        }

        pageType?.let {
            addAttribute("page_type", pageTypeToString(it))
        }
    }

    val screen: String
        get() = getAttribute("screen")!!

    val documentType: String?
        get() = getAttribute("document_type")

    val pageType: String?
        get() = getAttribute("page_type")
}
