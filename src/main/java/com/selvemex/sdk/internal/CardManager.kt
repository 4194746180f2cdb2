/*
 * Answers smart-card queries by asking the SmartCardStorage passed in to deliver its card list to
 * a callback, then filtering that list by id or, for renewal, through findMatchingCard. Every
 * method also updates the shared branchCounter and branchSeed values. After the storage request,
 * three of the methods throw NullPointerException when branchSeed plus their fixed offset is odd.
 */
package com.selvemex.sdk.internal

import android.content.Context
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

class CardManager(private val imagesMissing: SmartCardStorage) : SmartCardRepository {
    private lateinit var cardStore: CardStore
    private lateinit var cardFinder: CardFinder
    private lateinit var unableToDecodeImages: DecodedImagesCheck
    private lateinit var cardReader: CardReader
    private lateinit var imagesTooSmall: ImageSizeCheck
    private lateinit var parcelStore: ParcelStore
    private lateinit var dateOfBirthChecker: DateOfBirthChecker
    private lateinit var auxiliaryCardStore: CardStore
    private lateinit var context: Context

    /**
     * Companion values are shared by every CardManager instance, so one instance's calls change
     * the branch values all instances see.
     */
    private companion object {
        private var decodeFlagPrimary = true
        private var branchCounter = 0
        private var branchSeed = 1
        private var decodeTablePrimary = charArrayOf()
        private var decodeFlagSecondary = true
        private var decodeBase = 112
        private var decodeKey = '\u0006'
        private var decodeTableSecondary = charArrayOf()
    }

    override fun fetchRenewedSmartCard(
        smartCard: SmartCard,
        onSuccess: (SmartCard) -> Unit,
        onFailure: (SelvemexSDKError) -> Unit,
    ) {
        imagesMissing.loadSmartCards { cards ->
            // Look up the stored version of the given card; report NotFound when it is absent.
            findMatchingCard(cards, smartCard)?.let {
                onSuccess(it)
                Unit
            } ?: onFailure(SelvemexSDKError.NotFound)
        }
        // Control-flow counter update.
        val next = branchSeed + 7
        // With the starting branchSeed of 1, next is 8, so branchCounter becomes 8 and, being
        // even, no exception is thrown.
        branchCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun getDeviceSmartCards(callback: (List<SmartCard>) -> Unit) {
        // Control-flow counter update.
        branchSeed = (branchCounter + 69) % 128
        imagesMissing.loadSmartCards(callback)
        branchSeed = (branchCounter + 95) % 128
    }

    override fun getSmartCard(id: String, callback: (SmartCard?) -> Unit) {
        imagesMissing.loadSmartCards { cards ->
            callback(cards.firstOrNull { it.id == id })
        }
        // Control-flow counter update.
        val next = branchSeed + 115
        branchCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun isLocal(id: String, callback: (Boolean) -> Unit) {
        // Calling getDeviceSmartCards first rewrites branchSeed, so the check below uses that new
        // value; an empty list yields false.
        getDeviceSmartCards { cards ->
            callback(cards.any { it.id == id })
        }
        // Control-flow counter update.
        val next = branchSeed + 121
        branchCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }
}
