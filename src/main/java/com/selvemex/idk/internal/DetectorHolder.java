/*
 * On construction, creates an image source from CaptureFactory and a face processor from
 * FaceDetectorFactory with fixed options, and keeps both.
 */
package com.selvemex.idk.internal;

import facedetection.FaceDetectorFactory;
import facedetection.FaceDetectorOptions;
import facedetection.FaceProcessor;

public final class DetectorHolder {
    public final ImageSource detector;
    public final FaceProcessor processor;

    public DetectorHolder() {
        this.detector = CaptureFactory.createCapture();
        FaceDetectorOptions options = new FaceDetectorOptions(1, 1, 1, 1, 0.1f);
        this.processor = FaceDetectorFactory.create(options);
    }
}
