/*
 * Builds a Purchase from a purchase resource and product given at construction and a progress
 * resource given at invocation, and passes it to onSuccess. A missing progress id, or any failure
 * while building, is reported as NotSupported. The companion decodes the exception message with a
 * block routine whose working halves and block index are fields of the shared BlockCipherState, so
 * it runs under that object's lock.
 */
package com.selvemex.sdk.internal

import android.view.MotionEvent
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

internal class PurchaseResourceHandler(
    private val purchaseResource: PurchaseRemoteResource,
    private val product: Product,
    private val instance: SdkService,
    private val onSuccess: (Purchase) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : (PurchaseProgressRemoteResource) -> Unit {

    override fun invoke(progressRemoteResource: PurchaseProgressRemoteResource) {
        handle(progressRemoteResource)
    }

    fun handle(progressRemoteResource: PurchaseProgressRemoteResource) {
        try {
            // A null id throws, and the catch below turns it into NotSupported; the decoded
            // message length comes from MotionEvent.axisFromString.
            val id = progressRemoteResource.id
                ?: throw IllegalStateException(decrypt(intArrayOf(), MotionEvent.axisFromString("") + 25).intern())
            // Dates, status and company name come from the stored purchase resource; only the id
            // and steps come from the progress resource, with steps converted using the purchase
            // resource id.
            val purchase = Purchase(
                purchaseId = id,
                productId = product.id,
                updatedAt = purchaseResource.updated_at.toDate(),
                createdAt = purchaseResource.created_at.toDate(),
                status = Purchase.State.fromStatus(purchaseResource.status),
                companyName = purchaseResource.company_name,
                steps = instance.toPurchaseSteps(purchaseResource.id, progressRemoteResource.steps)
            )
            onSuccess(purchase)
        } catch (throwable: Throwable) {
            // Any throwable, including one from onSuccess, maps to NotSupported.
            onError(SelvemexSDKError.NotSupported)
        }
    }

    private companion object {
        // Round keys for decrypt.
        private val key = intArrayOf()

        // Decodes an obfuscated string with a 16-round Feistel cipher, two 32-bit halves per block.
        private fun decrypt(data: IntArray, length: Int): String {
            // Concurrent calls would otherwise overwrite each other's left, right and index in the
            // shared BlockCipherState.
            synchronized(BlockCipherState.lock) {
                val block = CharArray(4)
                // Each int yields two 16-bit chars, so the output holds twice data.size chars, and
                // length must not exceed that.
                val chars = CharArray(data.size shl 1)
                // transformKey works on this clone, so the companion key array stays unchanged
                // across calls.
                val roundKey = key.clone()
                BlockCipherState.index = 0
                // Each pass consumes two ints as one 64-bit block and advances index by 2, so
                // data.size must be even.
                while (BlockCipherState.index < data.size) {
                    var index = BlockCipherState.index
                    val word = data[index]
                    block[0] = (word shr 16).toChar()
                    block[1] = word.toChar()
                    block[2] = (data[index + 1] shr 16).toChar()
                    index++
                    block[3] = data[index].toChar()
                    // Recombines 16-bit pieces into 32-bit halves, e.g. chars 0x1234 and 0x5678
                    // give left 0x12345678.
                    BlockCipherState.left = (block[0].code shl 16) + block[1].code
                    BlockCipherState.right = (block[2].code shl 16) + block[3].code
                    BlockCipherState.transformKey(roundKey)
                    // Each round xors left with its round key, mixes it into right through
                    // roundFunction, then swaps the halves.
                    for (round in 0 until 16) {
                        BlockCipherState.left = BlockCipherState.left xor roundKey[round]
                        BlockCipherState.right = BlockCipherState.roundFunction(BlockCipherState.left) xor BlockCipherState.right
                        val swap = BlockCipherState.left
                        BlockCipherState.left = BlockCipherState.right
                        BlockCipherState.right = swap
                    }
                    // This swap undoes the last round's swap, and roundKey[16] and [17] are then
                    // xored in, so roundKey needs at least 18 entries.
                    val swap = BlockCipherState.left
                    BlockCipherState.left = BlockCipherState.right
                    BlockCipherState.right = swap
                    BlockCipherState.right = swap xor roundKey[16]
                    BlockCipherState.left = BlockCipherState.left xor roundKey[17]
                    val left = BlockCipherState.left
                    // ushr splits each half back into two chars without sign extension.
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    val right = BlockCipherState.right
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    BlockCipherState.transformKey(roundKey)
                    val position = BlockCipherState.index
                    // The block read from data index i lands at chars 2i through 2i+3.
                    chars[position shl 1] = block[0]
                    chars[(position shl 1) + 1] = block[1]
                    chars[(position shl 1) + 2] = block[2]
                    chars[(position shl 1) + 3] = block[3]
                    BlockCipherState.index = position + 2
                }
                // Chars beyond length are dropped from the result.
                return String(chars, 0, length)
            }
        }
    }
}
