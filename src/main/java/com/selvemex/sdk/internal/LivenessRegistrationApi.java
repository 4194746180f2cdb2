/*
 * Registers liveness data from captured image and video bytes, a base64 DG2 string and NFC
 * document data.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface LivenessRegistrationApi {

  /**
   * Progress arrives as Float values via pushPercentage; completion goes to onSuccess with no
   * value, or to onError.
   */
  void register(byte[] passportImage,
                byte[] faceImage,
                byte[] faceVideo,
                String base64DG2,
                LivenessNFCDocumentData nfcDocumentData,
                Function1<? super Float, Unit> pushPercentage,
                Function0<Unit> onSuccess,
                Function1<? super SelvemexSDKError, Unit> onError);

}
