/*
 * Creates authenticators for smart cards through two flows: a plain one and one that runs under
 * the payload's pseudonym. In both, the authenticator client first returns a card whose id is
 * passed, together with the smart card's id, to the SecondFactorRegistry for registration. On
 * success the caller gets back the same SmartCard it passed in. When no id comes back, the caller
 * gets an InternalError whose message is built by one of the two private string decoders.
 */
package com.selvemex.sdk.internal

import android.content.Context
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

private const val TEA_KEY_A = '\u0c75'
private const val TEA_KEY_B = '\u5dc3'
private const val TEA_KEY_C = '\ue433'
private const val TEA_KEY_D = '\u4043'
private const val PAIR_WIDTH = '\u0004'
private val PAIR_TABLE = charArrayOf()

// Decodes an obfuscated string literal stored as 16-round block pairs.
private fun decodeTeaString(encoded: String, length: Int): String {
    // The input is read two characters at a time, including input[index + 1], so it must have even
    // length. The length argument must not exceed the input's length, because the String
    // constructor copies only that many characters.
    val input = encoded.toCharArray()
    val output = CharArray(input.size)
    val block = CharArray(2)
    var index = 0
    while (index < input.size) {
        block[0] = input[index]
        block[1] = input[index + 1]
        // Each of the 16 rounds subtracts 40503 from sum, so after the first round sum is 58224 -
        // 40503 = 17721. The arithmetic is done in Int, and toChar keeps only the low 16 bits of
        // each half.
        var sum = 58224
        repeat(16) {
            val left = block[0].code
            val right = (block[1].code - ((left + sum) xor ((left shl 4) + TEA_KEY_A.code) xor ((left ushr 5) + TEA_KEY_B.code))).toChar()
            block[1] = right
            val mixed = (right.code + sum) xor ((right.code shl 4) + TEA_KEY_C.code)
            block[0] = (left - (((right.code ushr 5) + TEA_KEY_D.code) xor mixed)).toChar()
            sum -= 40503
        }
        output[index] = block[0]
        output[index + 1] = block[1]
        index += 2
    }
    return String(output, 0, length)
}

// Decodes an obfuscated string literal stored as substituted character pairs.
private fun decodePairString(shift: Byte, length: Int, encoded: String): String {
    val input = encoded.toCharArray()
    val table = PAIR_TABLE
    val width = PAIR_WIDTH.code
    val output = CharArray(length)
    val pairsEnd: Int
    // With an odd length only the last character is left unpaired, and it is simply lowered by
    // shift; for example, length 5 gives pairsEnd 4 and output[4] = input[4] - shift.
    if (length % 2 != 0) {
        pairsEnd = length - 1
        output[pairsEnd] = (input[pairsEnd].code - shift).toChar()
    } else {
        pairsEnd = length
    }
    if (pairsEnd > 1) {
        var index = 0
        while (index < pairsEnd) {
            val first = input[index].code
            val second = input[index + 1].code
            // Two equal characters skip the table and are each lowered by shift.
            if (first == second) {
                output[index] = (first - shift).toChar()
                output[index + 1] = (second - shift).toChar()
            } else {
                // Each code is split into a row and a column of a grid of width 4, so code 9 gives
                // row 2 and column 1.
                var firstRow = first / width
                var firstColumn = first % width
                var secondRow = second / width
                var secondColumn = second % width
                if (firstColumn == secondColumn) {
                    firstRow = androidx.camera.core.processing.g_2.a(firstRow, width, 1, width)
                    secondRow = androidx.camera.core.processing.g_2.a(secondRow, width, 1, width)
                    output[index] = table[firstRow * width + firstColumn]
                    output[index + 1] = table[secondRow * width + secondColumn]
                } else if (firstRow == secondRow) {
                    firstColumn = androidx.camera.core.processing.g_2.a(firstColumn, width, 1, width)
                    secondColumn = androidx.camera.core.processing.g_2.a(secondColumn, width, 1, width)
                    output[index] = table[firstRow * width + firstColumn]
                    output[index + 1] = table[secondRow * width + secondColumn]
                } else {
                    output[index] = table[firstRow * width + secondColumn]
                    output[index + 1] = table[secondRow * width + firstColumn]
                }
            }
            index += 2
        }
    }
    // Every character, whether paired, shifted or trailing, is then XORed with 0x359a.
    for (i in 0 until length) {
        output[i] = (output[i].code xor 0x359a).toChar()
    }
    return String(output)
}

/**
 * The defaults build helper and authenticator as separate AuthenticatorClient instances. The same
 * dateOfBirthConfirmation is passed to providerName and houseNumberAddition, so replacing an
 * earlier parameter changes the defaults built after it.
 */
class SmartCardAuthenticatorManager @JvmOverloads constructor(
    private val context: Context,
    private val helper: AuthenticatorClient =
        AuthenticatorClient(context),
    private val authenticator: AuthenticatorClient = AuthenticatorClient(
        context,
    ),
    private val parcelHelper: ParcelHelper = ParcelHelper(),
    private val dateOfBirthConfirmation: DateOfBirthConfirmation = DateOfBirthConfirmation(
        context,
        parcelHelper,
        helper,
    ),
    private val imagesDecoder: SecondFactorRegistry = SecondFactorRegistry(),
    private val imagesMissing: MissingImagesCheck = MissingImagesCheck(),
    private val providerName: ProviderNameResolver = ProviderNameResolver(dateOfBirthConfirmation),
    private val houseNumberAddition: HouseNumberAdditionHandler = HouseNumberAdditionHandler(
        context,
        helper,
        dateOfBirthConfirmation,
        authenticator,
    ),
) : AuthenticatorService {

    override fun createAuthenticator(
        smartCard: SmartCard,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) {
        // A null card and a card with a null id are handled the same way: onError is called and
        // nothing is registered.
        authenticator.requestIdentifier { card ->
            card?.id?.let {
                imagesDecoder.register(it, smartCard.id, { onSuccess(smartCard) }, onError)
            } ?: onError(SelvemexSDKError.InternalError(decodeTeaString("", 28)))
        }
    }

    override fun createAuthenticatorAnonymously(
        payload: SmartCardPayload,
        smartCard: SmartCard,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) {
        authenticator.requestIdentifierForPseudonym(
            payload.pseudonym,
        ) { card ->
            card?.id?.let {
                // Unlike register, this call also receives the payload's code and authenticatorId.
                // The registry's success result is discarded in favour of the original smartCard.
                imagesDecoder.registerAnonymously(
                    payload.code,
                    it,
                    smartCard.id,
                    payload.authenticatorId,
                    { onSuccess(smartCard) },
                    onError,
                )
            } ?: onError(SelvemexSDKError.InternalError(decodePairString(125, 28, "")))
        }
    }
}
