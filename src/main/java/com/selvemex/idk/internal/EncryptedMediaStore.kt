/*
 * Stores pictures and videos as encrypted files, one per random UUID, in two separate directories,
 * and reads them back by that UUID. Each write encrypts the whole byte array with the injected
 * cipher before writing it. Each read decrypts the whole file, or returns null when no file exists
 * for the id. Bitmaps are compressed to JPEG and then take the picture path.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal class EncryptedMediaStore(
    private val picturesDirectory: File,
    private val videosDirectory: File,
    private val encryptionHandler: CryptoCipher
) : BitmapStore {

    override fun storeBytes(video: ByteArray): UUID {
        val id = UUID.randomUUID()
        val file = videoFile(id)

        val encryptedVideo = encryptionHandler.encrypt(video)

        FileOutputStream(file).use {
            it.write(encryptedVideo)
        }

        return id
    }

    override fun storeBytesAsBitmapId(picture: ByteArray): UUID {
        val id = UUID.randomUUID()
        val file = picturesDirectory.resolveFile(id)

        val encryptedPicture = encryptionHandler.encrypt(picture)

        FileOutputStream(file).use {
            it.write(encryptedPicture)
        }

        return id
    }

    override fun readBytes(uuid: UUID): ByteArray? {
        val file = picturesDirectory.resolveFile(uuid)
        // A missing file gives null, but decryption errors are not caught here.
        if (!file.exists()) return null

        val bytes = file.readBytes()
        return encryptionHandler.decrypt(bytes)
    }

    override fun readBytesById(uuid: UUID): ByteArray? {
        val file = videoFile(uuid)
        if (!file.exists()) return null

        val bytes = file.readBytes()
        return encryptionHandler.decrypt(bytes)
    }

    override fun clear() {
        // listFiles returns null for a missing or unreadable directory, and then nothing is
        // deleted.
        picturesDirectory.listFiles()?.forEach { file ->
            file.delete()
        }
        videosDirectory.listFiles()?.forEach { file ->
            file.delete()
        }
    }

    override fun readBitmap(uuid: UUID): Bitmap? {
        val bytes = readBytes(uuid) ?: return null

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    override fun storeBitmap(picture: Bitmap): UUID {
        val byteArray = ByteArrayOutputStream().use {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, it)
            it.toByteArray()
        }

        return storeBytesAsBitmapId(byteArray)
    }

    /**
     * Video files use the same dot-prefixed naming as pictures, under videosDirectory.
     */
    fun videoFile(uuid: UUID) = videosDirectory.resolveFile(uuid)

    private companion object {
        // Each file is named with a dot followed by the UUID, so a null uuid would resolve to
        // ".null".
        fun File.resolveFile(uuid: UUID?) = File(this, ".$uuid")
    }
}
