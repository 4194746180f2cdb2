/*
 * Runs DDYApplication's real onCreate on Robolectric over a plain host Application and checks what
 * it leaves behind once it throws. Each test starts Firebase by hand, seeds database files under
 * the app's database path, attaches a fresh DDYApplication to the host context and expects
 * onCreate to throw. The first test expects both seeded databases gone, Koin's global context
 * present and the SDK unconfigured. The second expects a Selvemex.db whose smartcard table has an
 * encryptedpin column to survive.
 */
package com.selvemex

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.database.sqlite.SQLiteDatabase
import com.google.firebase.FirebaseApp
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.internal.RecoveryCodeParser
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The real start with the secret DDYApplication holds: it cleans up the old databases, starts
 * Koin, and stops at the SDK's secret check, which refuses the secret.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DDYApplicationStartTest {

    @After
    fun tearDown() {
        // Koin's global context outlives the test, and startKoin throws when one is already
        // started, so the next test's onCreate needs it stopped here.
        stopKoin()
    }

    @Test
    fun startCleansUpStartsKoinAndStopsAtTheSecretCheck() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(context)
        // Creates the databases directory before the first file is opened in it; the next open in
        // this test relies on it too.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("selvemex").apply { parentFile?.mkdirs() }, null).close()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Selvemex.db"), null).use {
            // This smartcard table has no encryptedpin column, so the start treats the database as
            // one to delete.
            it.execSQL("CREATE TABLE smartcard (id INTEGER)")
        }
        val application = DDYApplication().also { attach(it, context) }

        // Any exception type is accepted; the stack trace check below pins down where it came
        // from.
        val refusal = assertThrows(Exception::class.java) { application.onCreate() }

        // The secret's verifier (PayloadVerifier, i.e. RecoveryCodeParser) stops the start: the key it
        // checks against is hidden.
        assertTrue(refusal.stackTrace.any { it.className == RecoveryCodeParser::class.java.name && it.methodName == "verify" })
        assertFalse(context.getDatabasePath("selvemex").exists())
        assertFalse(context.getDatabasePath("Selvemex.db").exists())
        // Koin was started before the check refused, so its global context is still set.
        assertNotNull(GlobalContext.getOrNull())
        // Nothing behind the check ran: the SDK is not configured.
        assertThrows(SelvemexSDKError::class.java) { SelvemexSDK.getInstance().totpService }
    }

    @Test
    fun databaseWithTheEncryptedPinColumnIsKept() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(context)
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Selvemex.db").apply { parentFile?.mkdirs() }, null).use {
            // With the encryptedpin column present, this database is one the start keeps.
            it.execSQL("CREATE TABLE smartcard (id INTEGER, encryptedpin BLOB)")
        }

        assertThrows(Exception::class.java) { DDYApplication().also { attach(it, context) }.onCreate() }

        assert(context.getDatabasePath("Selvemex.db").exists())
    }

    /**
     * attachBaseContext is protected, so reflection gives the new application the host context
     * before onCreate, as the system would.
     */
    private fun attach(application: DDYApplication, base: Context) {
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(application, base)
    }
}
