/*
 * Handles a boolean outcome for one photo of a liveness session: on true it gives the photo's JPEG
 * bytes to the session and submits them, on false it sets the session state to 4.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class PhotoSaveCallback implements Consumer {
    public final LivenessCheckSession session;
    public final PhotoRecord photo;

    public PhotoSaveCallback(LivenessCheckSession session, PhotoRecord photo) {
        this.session = session;
        this.photo = photo;
    }

    @Override
    public final void accept(Object obj) {
        // The value is unboxed as Boolean; null throws NullPointerException and a non-Boolean
        // throws ClassCastException.
        if ((Boolean) obj) {
            LivenessCheckSession session = this.session;
            PhotoRecord photo = this.photo;
            // Encode the photo as JPEG once and reuse the cached bytes afterwards
            if (photo.jpegBytes == null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 is the top of the 0 to 100 range that compress accepts.
                photo.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
                photo.jpegBytes = stream.toByteArray();
            }
            // photoBytes is set before submitPhoto is called, so the submission sees this photo's
            // bytes.
            session.photoBytes = photo.jpegBytes;
            session.submitPhoto();
        } else {
            this.session.state = 4;
        }
    }
}
