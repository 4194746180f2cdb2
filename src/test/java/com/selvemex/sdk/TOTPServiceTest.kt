package com.selvemex.sdk

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.selvemex.sdk.crypto.AESEncryptionHandler
import com.selvemex.sdk.crypto.RsaEncryptionHandler
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.sdk.services.totp.InternalTOTPServiceImpl
import com.selvemex.sdk.services.totp.local.TOTPStorageService
import com.selvemex.sdk.services.totp.local.database.TOTPDatabase
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * TOTP job: an entry is stored (secret encrypted under a keystore key, `totp` table), listed with
 * the current HmacSHA1 code, refused a second time, and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TOTPServiceTest {

    private lateinit var totpService: TOTPService

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        val context = RuntimeEnvironment.getApplication()
        // Built the way Injector builds it.
        val storage = TOTPStorageService(
            TOTPDatabase(DatabaseHelper(context).writableDatabase),
            AESEncryptionHandler(RsaEncryptionHandler.getInstance(context))
        )
        totpService = ExternalTOTPService(InternalTOTPServiceImpl(storage))
    }

    /** RFC 6238's SHA1 key "12345678901234567890" (or [key]), truncated to 6 digits for the given step. */
    private fun referenceCode(step: Long, key: String = "12345678901234567890"): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "RAW")) }
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array())
        val offset = hash.last().toInt() and 0xf
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return (binary % 1_000_000).toString().padStart(6, '0')
    }

    @Test
    fun addListCodeDuplicateDelete() {
        val payload = TOTPPayload("Selvemex", "Example", "alice@example.org", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ")
        var created: TOTPDetails? = null
        totpService.createTOTP(payload, { created = it }, { throw it })
        val details = created!!
        assertEquals("alice@example.org", details.accountName)

        val before = System.currentTimeMillis() / 1000 / 30
        var listed: List<TOTP> = emptyList()
        totpService.fetchTOTPs { listed = it }
        val after = System.currentTimeMillis() / 1000 / 30
        assertEquals(listOf(details), listed.map { it.totpDetails })
        assertTrue(listed[0].totp in setOf(referenceCode(before), referenceCode(after)))

        var duplicate: SelvemexSDKError? = null
        totpService.createTOTP(payload, { throw AssertionError("stored twice") }, { duplicate = it })
        assertEquals(SelvemexSDKError.DuplicateEntryError(details.id), duplicate)

        var deleted = false
        totpService.deleteTOTP(details, { deleted = true }, { throw it })
        assertTrue(deleted)
        totpService.fetchTOTPs { listed = it }
        assertEquals(emptyList<TOTP>(), listed)
    }

    /** A padded secret: RFC 6238's 64-byte key, whose Base32 form ends in one '='. */
    @Test
    fun paddedSecretListsTheCodeOfItsKey() {
        val key = "1234567890123456789012345678901234567890123456789012345678901234"
        val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA="
        totpService.createTOTP(TOTPPayload("Selvemex", "Example", "bob@example.org", secret), {}, { throw it })

        val before = System.currentTimeMillis() / 1000 / 30
        var listed: List<TOTP> = emptyList()
        totpService.fetchTOTPs { listed = it }
        val after = System.currentTimeMillis() / 1000 / 30
        assertTrue(listed.single().totp in setOf(referenceCode(before, key), referenceCode(after, key)))
    }
}
