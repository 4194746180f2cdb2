/*
 * Holds a reference patch and its position, filled in from outside (for example by
 * TemplateFiller), and checks later frames against it. matches scans a window around the stored
 * center for the spot that correlates best with the patch. It then compares that spot's distance
 * from the stored offset with the size of the window.
 */
package com.selvemex.idk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public final class TemplateMatcher {
    public final ImageSource logger;
    public int[] template;
    public int templateWidth;
    public int templateHeight;
    public int offsetX;
    public int offsetY;
    public int centerX;
    public int centerY;

    public TemplateMatcher() {
        super();
        this.logger = CaptureFactory.createCapture();
    }

    @WorkerThread
    public final boolean matches(@NonNull PhotoRecord imageSource) {
        // Fails fast when no patch has been filled in, before any frame bytes are read.
        if (template == null) {
            throw new IllegalStateException("missing template");
        }

        ByteRange bytes = imageSource.getFrameBytes();

        // offset acts as width and length as height, as in TemplateFiller; the search covers a
        // quarter of each either side of the center.
        int horizontalFraction = bytes.offset / 4;
        int verticalFraction = bytes.length / 4;

        double bestScore = 0;
        int bestMatchX = 0;
        int bestMatchY = 0;
        for (int y = centerY - verticalFraction; y <= centerY + verticalFraction - templateHeight; ++y) {
            for (int x = centerX - horizontalFraction; x <= centerX + horizontalFraction - templateWidth; ++x) {
                int sumBackground = 0;
                int sumProduct = 0;
                int t = 0;
                for (int ty = 0; ty < templateHeight; ++ty) {
                    int i = x + bytes.offset * (y + ty);
                    for (int tx = 0; tx < templateWidth; ++tx, i++, t++) {
                        int b = ((int) bytes.bytes[i]) & 0xff;
                        sumProduct += template[t] * b;
                        sumBackground += b * b;
                    }
                }

                // Squared correlation over the candidate's energy, computed in double because the
                // int sum squared can exceed int range. The strict > keeps the first of equal
                // scores.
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
        // The distance is scaled by the farthest patch shift the window allows, and the percentage
        // is capped at 100.
        double deltaPercentage = Math.min(100.0, 100 * (delta / maxDelta));

        // true when the best match lies more than 15% of the search range away from the template position
        return deltaPercentage > 15;
    }
}
