// Stand-in for the document reader's OCR engine (the RenderScript character classifier is not in
// the project and no served package does it). This plain stand-in "classifies" a camera frame by
// reading the characters the frame carries: a test frame holds the MRZ text as ASCII bytes in its
// luma plane, lines separated by '\n', ended by a 0 byte. Everything after the classifier is the
// project's own: the CharacterVoter votes over frames, OCRResult carries the voted lines and the
// agreement per character as scores.
package nl.galtatia.ocr.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.renderscript.RSRuntimeException;
import android.util.Pair;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OCREngine {

    /**
     * How many frames must agree on every character before a result is given.
     */
    public enum Diligence {
        LOW(1), MEDIUM(2), HIGH(3);

        final int agreeingFrames;

        Diligence(int agreeingFrames) {
            this.agreeingFrames = agreeingFrames;
        }

        /**
         * The diligence as a number, as the scanner's configuration is logged: the frames that must agree.
         */
        public int getValue() {
            return agreeingFrames;
        }
    }

    public interface RSErrorHandler {
        void onError(RSRuntimeException e);
    }

    private final int frameWidth;
    private final int frameHeight;
    private List<Pair<Integer, Integer>> allowedSizes;
    private Diligence diligence;
    private RSErrorHandler rsErrorHandler;
    private CharacterVoter voter;
    private boolean seenMRZ;
    private Bitmap mrzBitmap;

    public OCREngine(Context context, int frameWidth, int frameHeight, int frameRotation, int rotation,
                     List<Pair<Integer, Integer>> allowedSizes, Diligence diligence) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.allowedSizes = allowedSizes != null ? allowedSizes : getDefaultAllowedSizes();
        this.diligence = diligence;
    }

    /**
     * The MRZ sizes read, as characters per line x lines.
     */
    public static List<Pair<Integer, Integer>> getDefaultAllowedSizes() {
        List<Pair<Integer, Integer>> sizes = new ArrayList<>();
        sizes.add(Pair.create(44, 2));
        sizes.add(Pair.create(36, 2));
        sizes.add(Pair.create(30, 3));
        sizes.add(Pair.create(30, 1));
        return sizes;
    }

    public static String getCoreVersionName() {
        return "stand-in";
    }

    public static String getVersionName() {
        return "stand-in";
    }

    public void setRSErrorHandler(RSErrorHandler rsErrorHandler) {
        this.rsErrorHandler = rsErrorHandler;
    }

    public void setAllowedSizes(List<Pair<Integer, Integer>> allowedSizes) {
        this.allowedSizes = allowedSizes != null ? allowedSizes : getDefaultAllowedSizes();
    }

    public void setDiligence(Diligence diligence) {
        this.diligence = diligence;
    }

    /**
     * Reads the characters of one frame and votes them with the frames before.
     *
     * @return the voted result once enough frames agree on every character, else null
     */
    public OCRResult processFrame(byte[] frame) {
        String[] lines = readCharacters(frame);
        seenMRZ = lines != null;
        if (lines == null) {
            return null;
        }
        if (voter == null || voter.height != lines.length || voter.width != lines[0].length()) {
            voter = new CharacterVoter(lines.length, lines[0].length());
        }
        voter.addFrame(lines);
        String[] voted = voter.toString().split(System.lineSeparator());
        float[][] scores = new float[voter.height][voter.width];
        int needed = Math.min(diligence.agreeingFrames, 10);
        boolean agreed = voter.frameCount >= needed;
        for (int y = 0; y < voter.height; y++) {
            for (int x = 0; x < voter.width; x++) {
                scores[y][x] = voter.confidences[y][x];
                if (voted[y].charAt(x) == '_' || Math.round(scores[y][x] * Math.min(voter.frameCount, 10)) < needed) {
                    agreed = false;
                }
            }
        }
        if (!agreed) {
            return null;
        }
        mrzBitmap = pageImage(frame);
        return new OCRResult(voted, scores, null, mrzBitmap, mrzBitmap);
    }

    /**
     * The frame as the page's picture: its brightness plane (the first width x height bytes of an
     * NV21 frame) as grey pixels.
     */
    private Bitmap pageImage(byte[] frame) {
        int[] pixels = new int[frameWidth * frameHeight];
        for (int i = 0; i < pixels.length && i < frame.length; i++) {
            int grey = frame[i] & 0xff;
            pixels[i] = 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        return Bitmap.createBitmap(pixels, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
    }

    private String[] readCharacters(byte[] frame) {
        if (frame == null) {
            return null;
        }
        int end = 0;
        while (end < frame.length && frame[end] != 0) {
            end++;
        }
        String text = new String(frame, 0, end, StandardCharsets.US_ASCII).trim();
        if (text.isEmpty()) {
            return null;
        }
        String[] lines = text.split("\n");
        for (Pair<Integer, Integer> size : allowedSizes) {
            if (size.second == lines.length && allSameWidth(lines, size.first)) {
                return lines;
            }
        }
        return null;
    }

    private static boolean allSameWidth(String[] lines, int width) {
        return Arrays.stream(lines).allMatch(line -> line.length() == width);
    }

    public boolean hasSeenMRZ() {
        return seenMRZ;
    }

    /**
     * The frame area of the MRZ: a test frame carries no geometry, so the whole frame.
     */
    public void getMRZBox(Rect rect) {
        rect.set(0, 0, frameWidth, frameHeight);
    }

    public Bitmap getMrzBitmap() {
        return mrzBitmap;
    }

    public void drawOverlayOn(View overlayView, boolean showBoxes, int boxColor, boolean showOverallBox,
                              int overallBoxColor, boolean showLetters, int letterColor) {
        // no character boxes are found in a test frame, so there is nothing to draw
    }

    public void clearOverlay() {
    }

    public void release() {
        voter = null;
    }
}
