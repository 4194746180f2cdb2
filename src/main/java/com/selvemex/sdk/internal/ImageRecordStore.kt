/*
 * Stores image records in a SQLite table and reads them back, turning each record into
 * ContentValues for writes and rebuilding it from a Cursor for reads. The table name, the column
 * names and the where clauses are all built at runtime by the two decoders in the companion
 * object. Both decoders keep their working state in shared objects and hold a lock while they run.
 * Every write also stores the provider's current value, which reads never return.
 */
package com.selvemex.sdk.internal

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import dbutil.CursorReader

/**
 * The database handle is kept open by the caller, and the store never closes it.
 */
class ImageRecordStore(
    private val database: SQLiteDatabase,
    private val valueProvider: ValueProvider
) : RecordStore<ImageRecord> {

    /**
     * These four names are the projection for every query, and fromCursor reads exactly these four
     * columns.
     */
    private val columns = arrayOf(
        decodeXor("", signOf(AudioTrack.getMaxVolume()) + 30426).intern(),
        decodeXor("", 54629 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern(),
        decodeXor("", View.resolveSizeAndState(0, 0, 0) + 2897).intern(),
        decodeXor("", (ViewConfiguration.getScrollBarSize() shr 8) + 8951).intern()
    )
    /**
     * Only SQLException is turned into false, so any other runtime error from the insert still
     * reaches the caller.
     */
    override fun insert(value: ImageRecord): Boolean {
        val values = toValues(value)
        return try {
            database.insertOrThrow(decodeBlock("", signOf(android.os.Process.getElapsedCpuTime()) - 1).intern(), null, values)
            true
        } catch (e: SQLException) {
            false
        }
    }

    override fun update(item: ImageRecord): Boolean {
        // The single where argument is item.id, so this returns true when at least one row with
        // that id was rewritten.
        return database.update(decodeBlock("", -1 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), toValues(item), decodeBlock("", View.getDefaultSize(0, 0)).intern(), arrayOf(item.id)) != 0
    }

    override fun find(id: String): ImageRecord? {
        return findOne(id)
    }

    override fun delete(id: String): Boolean {
        // This returns true when at least one row matched the id and was removed.
        return database.delete(decodeBlock("", ViewConfiguration.getEdgeSlop() shr 16).intern(), decodeBlock("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern(), arrayOf(id)) != 0
    }

    /**
     * Five entries are written: the four record fields plus valueProvider.currentValue(), which
     * sits outside columns and is never read back.
     */
    private fun toValues(value: ImageRecord): ContentValues {
        return ContentValues().apply {
            put(decodeXor("", signOf(TypedValue.complexToFraction(0, 0f, 0f)) + 30427).intern(), value.id)
            put(decodeXor("", 54628 - TextUtils.indexOf("", '0', 0, 0)).intern(), value.signId)
            put(decodeXor("", signOf(TypedValue.complexToFraction(0, 0f, 0f)) + 2897).intern(), value.imageWithQrCode)
            put(decodeXor("", 8951 - signOf(TypedValue.complexToFloat(0))).intern(), value.imageWithoutQrCode)
            put(decodeBlock("", View.resolveSize(0, 0)).intern(), valueProvider.currentValue())
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column; findOne catches
     * that, but getAll does not.
     */
    private fun fromCursor(cursor: Cursor): ImageRecord {
        return ImageRecord(
            id = CursorReader.getString(decodeXor("", 30475 - AndroidCharacter.getMirror('0').code), cursor),
            signId = CursorReader.getString(decodeXor("", 54629 - ExpandableListView.getPackedPositionType(0L)), cursor),
            imageWithQrCode = cursor.getBlob(cursor.getColumnIndexOrThrow(decodeXor("", View.resolveSize(0, 0) + 2897).intern())),
            imageWithoutQrCode = cursor.getBlob(cursor.getColumnIndexOrThrow(decodeXor("", View.MeasureSpec.getSize(0) + 8951).intern()))
        )
    }

    override fun getAll(): List<ImageRecord> {
        val records = mutableListOf<ImageRecord>()

        // No order clause is given, so rows come back in whatever order SQLite returns them.
        database.query(
            decodeBlock("", ViewConfiguration.getKeyRepeatDelay() shr 16).intern(),
            this@ImageRecordStore.columns,
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // One row that fromCursor cannot read aborts the whole call, and no partial list
                // is returned.
                records.add(fromCursor(cursor))
            }
        }
        return records
    }

    private fun findOne(id: String): ImageRecord? {
        // Only the first matching row is used, so duplicate ids yield whichever row SQLite returns
        // first.
        database.query(
            decodeBlock("", signOf(PointF.length(0f, 0f))).intern(),
            this@ImageRecordStore.columns,
            decodeXor("", 49367 - Drawable.resolveOpacity(0, 0)).intern(),
            arrayOf(id),
            null,
            null,
            null,
            null
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                try {
                    // The return inside use still closes the cursor before the record reaches the
                    // caller.
                    return fromCursor(cursor)
                } catch (e: Exception) {
                    // An unreadable row is reported as not found.
                }
            }
        }
        return null
    }

    companion object {
        private const val XOR_KEY = -6735145269922301390L
        private const val BLOCK_KEY = -6584942027744554528L

        /**
         * NaN fails both comparisons, so it maps to -1, the same as a negative value.
         */
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Decodes an embedded string constant; the first four decoded chars are a header.
        private fun decodeBlock(text: String, seed: Int): String {
            val chars = text.toCharArray()
            // The position and offset fields are shared state, so concurrent decodes must run one
            // at a time under this lock.
            synchronized(BlockDecoderState.lock) {
                val decoded = BlockDecoderState.prepare(BLOCK_KEY, chars, seed)
                // Decoding starts at index 4, and the first four chars act as a rotating key. For
                // example, at i = 5 the offset is 1 and the key char is decoded[1].
                BlockDecoderState.position = 4
                while (BlockDecoderState.position < decoded.size) {
                    BlockDecoderState.offset = BlockDecoderState.position - 4
                    val i = BlockDecoderState.position
                    decoded[i] = (decoded[i].code.toLong() xor decoded[i % 4].code.toLong() xor (BlockDecoderState.offset * BLOCK_KEY)).toInt().toChar()
                    BlockDecoderState.position++
                }
                // The four header chars are dropped from the result.
                return String(decoded, 4, decoded.size - 4)
            }
        }

        // Decodes an embedded string constant with a position-dependent xor.
        private fun decodeXor(text: String, key: Int): String {
            val chars = text.toCharArray()
            synchronized(XorDecoderState.lock) {
                XorDecoderState.key = key
                val decoded = CharArray(chars.size)
                XorDecoderState.index = 0
                while (XorDecoderState.index < chars.size) {
                    val i = XorDecoderState.index
                    // key * i is multiplied as an Int and can wrap before it is widened. toChar
                    // keeps only the low 16 bits, so at i = 0 only XOR_KEY affects the char.
                    decoded[i] = (chars[i].code.toLong() xor (XorDecoderState.key * i).toLong() xor XOR_KEY).toInt().toChar()
                    XorDecoderState.index++
                }
                return String(decoded)
            }
        }
    }
}
