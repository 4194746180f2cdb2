/*
 * Converts between stored EntryEntity records and Entry values through the mapper, reading the
 * whole store with getAll and writing through store or verify. Each Async method does its work
 * inside AsyncTask.execute and then posts the result through a main-looper Handler, so callbacks
 * run on the main thread. getEntries is the exception and runs on the calling thread. The key from
 * CurrentKeyProvider decides which record getCurrentAsync returns and under which key
 * containsAsync stores.
 */
package com.selvemex.sdk.internal

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

/**
 * Reads and writes entries on a background thread and delivers each result on the main thread.
 */
class EntryRepositoryImpl(
    private val address: Address<EntryEntity>,
    private val converter: EntryMapper,
    private val checker: CurrentKeyProvider
) : EntryRepository {

    /**
     * Scans records in store order and maps the first whose key equals s; with no match or an
     * empty store the result is null.
     */
    private fun findValue(s: String): Entry? {
        val iterator = address.getAll().iterator()

        var o: EntryEntity?
        do {
            if (!iterator.hasNext()) {
                o = null
                break
            }
            o = iterator.next()
        } while (!(o.key() == s))

        return o?.let { converter.toEntry(it) }
    }

    override fun getCurrentAsync(callback: (Entry?) -> Unit) {
        AsyncTask.execute {
            // currentKey() is read again for each record compared, and a record matches only when
            // its key equals that value.
            val values1 = address.getAll().firstOrNull { it.key() == checker.currentKey() }
            val sdkRelease = values1?.let { converter.toEntry(it) }

            Handler(Looper.getMainLooper()).post {
                callback(sdkRelease)
            }
        }
    }
    override fun saveAsync(s: String, entry: Entry, callback: (Boolean) -> Unit) {
        AsyncTask.execute {
            val values = converter.toEntity(entry, s)

            val b = address.store(values)

            Handler(Looper.getMainLooper()).post {
                callback(b)
            }
        }
    }

    /**
     * With duplicate keys, toMap keeps the last record, while findValue returns the first.
     */
    override fun getEntries(): Any {

        return address.getAll().map { it.key() to converter.toEntry(it) }.toMap()
    }
    override fun lookupAsync(s: String, callback: (Entry?) -> Unit) {
        AsyncTask.execute {
            val id = findValue(s)

            Handler(Looper.getMainLooper()).post { callback(id) }
        }
    }
    override fun containsAsync(entry: Entry, callback: (Boolean) -> Unit) {
        AsyncTask.execute {
            val confirmationCodeSentAt = checker.currentKey()

            // Without a current key nothing is stored and the callback receives false.
            val confirmationCodeSentAt1 = if (confirmationCodeSentAt != null) {
                val values = converter.toEntity(entry, confirmationCodeSentAt)
                address.store(values)
            } else {
                false
            }

            Handler(Looper.getMainLooper()).post {
                callback(confirmationCodeSentAt1)
            }
        }
    }

    override fun pairsAsync(callback: (Map<String, Entry>) -> Unit) {
        AsyncTask.execute {
            val map = address.getAll().map { it.key() to converter.toEntry(it) }.toMap()
            Handler(Looper.getMainLooper()).post { callback(map) }
        }
    }

    override fun verifyAsync(s: String, entry: Entry, callback: (Boolean) -> Unit) {
        AsyncTask.execute {
            val values = converter.toEntity(entry, s)
            // The callback receives verify's result for the entity built under key s.
            val b = address.verify(values)

            Handler(Looper.getMainLooper()).post { callback(b) }
        }
    }
}
