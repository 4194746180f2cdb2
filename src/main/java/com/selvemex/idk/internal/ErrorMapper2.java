/*
 * Converts an SDK error into the UploadFailure type used by uploads.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.evidenceupload.upload.UploadFailure;
import com.selvemex.sdk.SelvemexSDKError;

public interface ErrorMapper2 {
  UploadFailure mapError(SelvemexSDKError error);
}
