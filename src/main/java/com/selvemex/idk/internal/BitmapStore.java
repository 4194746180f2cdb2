/*
 * Contract for storing bitmaps or raw bytes under UUID keys, reading them back by key, and
 * clearing everything stored.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import java.util.UUID;

public interface BitmapStore {

    UUID storeBitmap(Bitmap bitmap);

    UUID storeBytes(byte[] data);

    Bitmap readBitmap(UUID id);

    byte[] readBytes(UUID id);

    UUID storeBytesAsBitmapId(byte[] data);

    byte[] readBytesById(UUID id);

    void clear();
}
