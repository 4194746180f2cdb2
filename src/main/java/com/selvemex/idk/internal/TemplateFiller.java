/*
 * Builds the reference patch of a TemplateMatcher from a photo frame, with the same geometry as
 * BitmapMatcher.onFrame, and returns null as its supplied value. The frame's offset field serves
 * as image width and row stride, and its length field as height.
 */
package com.selvemex.idk.internal;

public final class TemplateFiller implements ValueSupplier {
    public final LivenessCheckSession detector;
    public final PhotoRecord imageSource;

    public TemplateFiller(LivenessCheckSession detector, PhotoRecord imageSource) {
        this.detector = detector;
        this.imageSource = imageSource;
    }

    @Override
    public final Object get() {
        TemplateMatcher matcher = detector.frameBuffer;
        PhotoRecord photoRecord = imageSource;
        ByteRange bytes = photoRecord.getFrameBytes();

        matcher.centerX = bytes.offset / 2;
        matcher.centerY = bytes.length / 2;

        // With offset 128 and length 96 this gives a 12x32 patch at (58, 32), filled row by row
        // from the bytes.
        if (bytes.offset > bytes.length) {
            matcher.templateWidth = bytes.offset / 10;
            matcher.templateHeight = bytes.length / 3;
        } else {
            matcher.templateWidth = (bytes.offset / 10 * 4) / 3;
            matcher.templateHeight = bytes.length / 4;
        }

        matcher.offsetX = matcher.centerX - matcher.templateWidth / 2;
        matcher.offsetY = matcher.centerY - matcher.templateHeight / 2;

        matcher.template = new int[matcher.templateWidth * matcher.templateHeight];
        int t = 0;
        for (int ty = matcher.offsetY; ty < matcher.offsetY + matcher.templateHeight; ty++) {
            int i = bytes.offset * ty;
            for (int tx = matcher.offsetX; tx < matcher.offsetX + matcher.templateWidth; tx++) {
                // Masking with 0xff turns the signed byte into 0..255.
                int b = ((int) bytes.bytes[tx + i]) & 0xff;
                matcher.template[t++] = b;
            }
        }

        return null;
    }
}
