/*
 * Resumes the waiting coroutine with the DocumentNFCLocation that ChipUtils delivers, so
 * NFCInfoRepository can return it as a plain suspend result.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DocumentLocationCallback(
    private val cont: Continuation<DocumentNFCLocation>,
) : ChipUtils.DocumentNFCLocationResultCallback {
    override fun onResult(documentNFCLocation: DocumentNFCLocation) {
        cont.resume(documentNFCLocation)
    }
}
