/*
 * Shared helpers: date formatting and parsing with fixed patterns, main-thread posting, background
 * work with a main-thread completion, Moshi JSON serialization, and exception-filtering wrappers.
 * Each date helper builds a fresh SimpleDateFormat per call, so no formatter state is shared
 * between threads.
 */
@file:JvmName("UtilsKt")

package com.selvemex.sdk.utils

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import okio.Buffer

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val SIMPLE_DATE_FORMAT = "yyyy-MM-dd"
/**
 * The quoted 'Z' is matched as literal text, not parsed as a time zone.
 */
const val FULL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val FULL_DATE_FORMAT_WITH_MILLI = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

/**
 * Locale.ENGLISH keeps the output independent of the device locale.
 */
internal fun dateToString(date: Date, format: String = SIMPLE_DATE_FORMAT): String {
    val formatter = SimpleDateFormat(format, Locale.ENGLISH)
    return formatter.format(date)
}

internal inline fun <T> executeAsync(
        crossinline completion: (T) -> Unit,
        crossinline function: () -> T) {
    // function runs on AsyncTask's shared background executor, and its result is then posted to
    // the main looper for completion. If function throws, completion never runs.
    AsyncTask.execute {
        val result = function()

        Handler(Looper.getMainLooper()).post {
            completion(result)
        }
    }
}

@SuppressLint("SimpleDateFormat")
internal fun String?.parseDateString(): Date {
    val dateString = this
    // A null input is rejected as a ParseException, so callers handle it like a malformed string.
    // The parse uses the default time zone.
    if (dateString == null) throw ParseException("Can't parse null", -1)
    return SimpleDateFormat(SIMPLE_DATE_FORMAT).parse(dateString)
}

@SuppressLint("SimpleDateFormat")
internal fun String?.parseDateTimeString(): Date {
    val dateTimeString = this
    if (dateTimeString == null) throw ParseException("Can't parse null", -1)

    // Tries the pattern with milliseconds first and falls back to whole seconds. If the second
    // parse also fails, its exception propagates to the caller.
    return try {
        SimpleDateFormat(FULL_DATE_FORMAT_WITH_MILLI).parse(dateTimeString)
    } catch (e: ParseException) {
        SimpleDateFormat(FULL_DATE_FORMAT).parse(dateTimeString)
    }
}

internal fun runOnMainLooper(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post {
        block()
    }
}

/**
 * Builds a new Moshi with reflective Kotlin adapters on every call and uses the runtime class, so
 * a subclass is serialized by its own properties. Any Exception, including a missing adapter,
 * yields null.
 */
internal fun Any.toJsonStringOrNull(): String? {
    val moshi = Moshi.Builder().run {
        add(KotlinJsonAdapterFactory())
        build()
    }
    val adapter = moshi.adapter<Any>(javaClass)
    return try {
        // Serialize into a buffer and read it back as UTF-8 text
        val buffer = Buffer()
        try {
            adapter.toJson(JsonWriter.of(buffer), this)
        } catch (e: IOException) {
            // AssertionError is not an Exception, so an IOException here escapes the outer catch
            // instead of producing null.
            throw AssertionError(e)
        }
        buffer.readUtf8()
    } catch (e: Exception) {
        null
    }
}

/**
 * The reified T lets the type check happen inside the inlined body. Errors are never caught.
 */
internal inline fun <reified T : Exception> tryAndIgnore(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        // Only exceptions of the requested type are swallowed
        if (e !is T) throw e
    }
}

/**
 * Any Exception turns into null, so a block that itself returns null cannot be told apart from a
 * failure.
 */
internal inline fun <T> tryOrNull(block: () -> T) =
        try {
            block()
        } catch (e: Exception) {
            null
        }
