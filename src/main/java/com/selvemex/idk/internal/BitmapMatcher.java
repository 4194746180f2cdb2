/*
 * Detects movement between camera frames by template matching on small gray images. onFrame
 * shrinks a reference bitmap, cuts a patch around its center, and keeps the patch and its position
 * in the public fields. checkFrame shrinks a later bitmap, searches a window around that same
 * center for the best-matching spot, and reports whether that spot lies too far from the stored
 * position. onFrame must therefore run before checkFrame, which isReady tells, and reset drops the
 * patch so that a new onFrame is needed.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.nio.IntBuffer;

public final class BitmapMatcher implements TemplateMatcherApi {

    public int[] template;
    public int templateWidth;
    public int templateHeight;
    public int offsetX;
    public int offsetY;
    public int centerX;
    public int centerY;

    @Override
    public final boolean isReady() {
        return template != null;
    }

    // scales the shorter side to 96 px and keeps one color channel per pixel as gray value
    public static GrayImage toGrayImage(@NonNull Bitmap bitmap) {
        int targetWidth = 96;
        int targetHeight = 96;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Integer math multiplies before it divides: a 640x480 bitmap becomes 128x96, and a
            // square one stays 96x96.
            targetWidth = targetWidth * bitmap.getWidth() / bitmap.getHeight();
        } else {
            targetHeight = targetHeight * bitmap.getHeight() / bitmap.getWidth();
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        IntBuffer pixelData = IntBuffer.allocate(targetWidth * targetHeight);
        scaledBitmap.copyPixelsToBuffer(pixelData);
        int[] pixels = pixelData.array();
        byte[] grayscale = new byte[targetWidth * targetHeight];
        for (int i = 0; i < targetWidth * targetHeight; i++) {
            // Keeps bits 16 to 23 of each packed pixel; the byte is signed, so readers mask it
            // with 0xff.
            grayscale[i] = (byte) (pixels[i] >> 16);
        }
        return new GrayImage(grayscale, targetWidth, targetHeight);
    }

    @Override
    @WorkerThread
    public final void onFrame(Bitmap bitmap) {
        GrayImage grayImage = toGrayImage(bitmap);

        centerX = grayImage.width / 2;
        centerY = grayImage.height / 2;

        // For a landscape 128x96 image this gives a 12x32 patch at offset (58, 32); for a portrait
        // 96x128 image it gives (9*4)/3 = 12 by 32 at (42, 48).
        if (grayImage.width > grayImage.height) {
            templateWidth = grayImage.width / 10;
            templateHeight = grayImage.height / 3;
        } else {
            templateWidth = (grayImage.width / 10 * 4) / 3;
            templateHeight = grayImage.height / 4;
        }

        offsetX = this.centerX - templateWidth / 2;
        offsetY = centerY - templateHeight / 2;

        template = new int[templateWidth * templateHeight];
        int t = 0;
        for (int ty = offsetY; ty < offsetY + templateHeight; ty++) {
            int i = grayImage.width * ty;
            for (int tx = offsetX; tx < offsetX + templateWidth; tx++) {
                int b = ((int) grayImage.pixels[tx + i]) & 0xff;
                template[t++] = b;
            }
        }
    }

    @Override
    @WorkerThread
    public final boolean checkFrame(@NonNull Bitmap bitmap) {
        GrayImage grayImage = toGrayImage(bitmap);

        // The window reaches a quarter of each dimension either side of the center stored by
        // onFrame. For 128x96 the patch's top-left corner runs over x 32..84 and y 24..40.
        int horizontalFraction = grayImage.width / 4;
        int verticalFraction = grayImage.height / 4;

        double bestScore = 0;
        int bestMatchX = 0;
        int bestMatchY = 0;
        for (int y = centerY - verticalFraction; y <= centerY + verticalFraction - templateHeight; ++y) {
            for (int x = centerX - horizontalFraction; x <= centerX + horizontalFraction - templateWidth; ++x) {
                int sumBackground = 0;
                int sumProduct = 0;
                int t = 0;
                for (int ty = 0; ty < templateHeight; ++ty) {
                    int i = x + grayImage.width * (y + ty);
                    for (int tx = 0; tx < templateWidth; ++tx, i++, t++) {
                        int b = ((int) grayImage.pixels[i]) & 0xff;
                        sumProduct += template[t] * b;
                        sumBackground += b * b;
                    }
                }

                // The score is the correlation squared over the candidate's energy. The double
                // cast is needed because sumProduct can reach 255*255*384 = 24,969,600 for a 12x32
                // patch, and its square overflows int. Equal scores keep the first position, and
                // if no score exceeds zero the best stays at (0, 0).
                double score = sumBackground > 0 ? (double) sumProduct * sumProduct / sumBackground : 0;
                if (score > bestScore) {
                    bestMatchX = x;
                    bestMatchY = y;
                    bestScore = score;
                }
            }
        }

        int dx = bestMatchX - offsetX;
        int dy = bestMatchY - offsetY;
        double delta = Math.sqrt(dx * dx + dy * dy);
        double maxDelta = Math.sqrt((double) (horizontalFraction - templateWidth / 2) * (horizontalFraction - templateWidth / 2) + (double) (verticalFraction - templateHeight / 2) * (verticalFraction - templateHeight / 2));
        // For 128x96, maxDelta = sqrt(26*26 + 8*8) ≈ 27.2. A shift of (4, 1) is then 15.2% and
        // returns true, while (4, 0) is 14.7% and returns false.
        double deltaPercentage = Math.min(100.0, 100 * (delta / maxDelta));

        return deltaPercentage > 15;
    }

    @Override
    public final void reset() {
        template = null;
    }

    public static final class GrayImage {

        @NonNull
        public final byte[] pixels;

        public final int width;
        public final int height;

        public GrayImage(@NonNull byte[] pixels, int width, int height) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
        }
    }
}
