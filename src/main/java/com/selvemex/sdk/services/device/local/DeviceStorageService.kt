/*
 * Keeps devices encrypted in a database, each record tagged with a user id. Reads scan every
 * record and decrypt matches through the encryption handler. Writes encrypt first, then set the
 * record's user id before saving. Callback methods work on AsyncTask's background executor and
 * post results to the main looper, so completions run on the main thread.
 */
package com.selvemex.sdk.services.device.local

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.crypto.EncryptionHandler
import com.selvemex.sdk.database.Database
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.DeviceStoredInDatabase

internal class DeviceStorageService(private val deviceDatabase: Database<DeviceStoredInDatabase>, private val encryptionHandler: EncryptionHandler, private val tokenService: TokenService) : DeviceStorage {

    /**
     * Linear scan returning the first record whose userId equals the argument; null when none
     * matches or decryption yields null.
     */
    private fun findDevice(userId: String?): Device? {
        return deviceDatabase.getAll().firstOrNull { it.userId == userId }?.let {
            encryptionHandler.decryptDevice(it)
        }
    }

    override suspend fun getAllDevices(): Map<String, Device> {
        // Records that fail to decrypt are skipped; if two records share a userId, toMap keeps the
        // later one.
        return deviceDatabase.getAll().mapNotNull { stored -> encryptionHandler.decryptDevice(stored)?.let { stored.userId to it } }.toMap()
    }

    override fun getAllDevices(completion: (Map<String, Device>) -> Unit) {
        AsyncTask.execute {
            val result = deviceDatabase.getAll().mapNotNull { stored -> encryptionHandler.decryptDevice(stored)?.let { stored.userId to it } }.toMap()
            Handler(Looper.getMainLooper()).post {
                completion(result)
            }
        }
    }

    override fun getCurrentDevice(completion: (Device?) -> Unit) {
        AsyncTask.execute {
            // With no signed-in user the id becomes an empty string, so only records saved with an
            // empty userId can match.
            val result = findDevice(tokenService.userId ?: "")
            Handler(Looper.getMainLooper()).post {
                completion(result)
            }
        }
    }

    /**
     * Runs the database scan on the caller's coroutine context; no dispatcher switch happens here.
     */
    override suspend fun getDevice(userId: String): Device? {
        return findDevice(userId)
    }

    override fun getDevice(userId: String, completion: (Device?) -> Unit) {
        AsyncTask.execute {
            val device = findDevice(userId)
            Handler(Looper.getMainLooper()).post {
                completion(device)
            }
        }
    }

    override fun setCurrentDevice(device: Device, completion: (Boolean) -> Unit) {
        AsyncTask.execute {
            val success = deviceDatabase.save(encryptionHandler.encryptDevice(device).also {
                // Tags the record with the token service's current user, or an empty string when
                // there is none.
                it.userId = tokenService.userId ?: ""
            })
            Handler(Looper.getMainLooper()).post {
                completion(success)
            }
        }
    }

    override fun setDevice(userId: String, device: Device, completion: (Boolean) -> Unit) {
        AsyncTask.execute {
            val encrypted = encryptionHandler.encryptDevice(device)
            encrypted.userId = userId
            val success = deviceDatabase.save(encrypted)
            Handler(Looper.getMainLooper()).post {
                completion(success)
            }
        }
    }

    override fun updateDevice(device: Device, completion: (Boolean) -> Unit) {
        AsyncTask.execute {
            val success = deviceDatabase.update(encryptionHandler.encryptDevice(device).also {
                // Reuses the userId of the stored record with the same id; if none matches, the
                // userId becomes an empty string.
                it.userId = deviceDatabase.getAll().firstOrNull { stored -> stored.id == device.id }?.userId ?: ""
            })
            Handler(Looper.getMainLooper()).post {
                completion(success)
            }
        }
    }

}
