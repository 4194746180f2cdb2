/*
 * Resumes a suspended coroutine with the NFCChipSupport reported by ChipUtils; a continuation
 * takes one result, so a second onResult call throws.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ChipSupportCallback(
    private val cont: Continuation<NFCChipSupport>,
) : ChipUtils.ResultCallback {
    override fun onResult(nfcChipSupport: NFCChipSupport) {
        cont.resume(nfcChipSupport)
    }
}
