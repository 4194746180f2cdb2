/*
 * Callbacks for a QR scan: the scanned URL, a failure with its error, or denied permissions.
 */
package com.selvemex.idk.internal;

import android.net.Uri;

import com.selvemex.idk.utils.SelvemexIDKError;

public interface QRScannerListener {

    void onScanQR(Uri url);

    void onFailure(SelvemexIDKError error);

    void onDenyPermissions();
}
