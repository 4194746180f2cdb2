/*
 * Callback for a file upload's start, file selection, finish and reset.
 */
package com.selvemex.idk.internal;

import android.net.Uri;

public interface UploadCallback {
    void onStart();

    boolean onFileSelected(Uri filePath);

    void onFinish();

    void onReset();
}
