/*
 * Holds one recognised machine-readable zone: its text lines, optional per-character scores, the
 * located character boxes and two images. The constructor checks that the lines form a rectangle
 * matching the scores. It also precomputes the average score and whether every score reaches
 * DEFAULT_MIN_HIGH_SCORE; with no scores, both default to a perfect result. getCrop maps a
 * rectangle of character cells to pixels through the positioned characters and cuts it from the
 * binary bitmap, whose origin is the smallest corner of any character box. The bitmaps are
 * transient, so a deserialised instance returns null from every image getter.
 */
package nl.galtatia.ocr.engine;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class OCRResult implements MachineReadableZone, Serializable {

    public static final float DEFAULT_MIN_HIGH_SCORE = 0.75f;

    private final String[] lines;
    private final float[][] scores;
    private final List<PositionedCharacter> positionedCharacters;
    private final float averageScore;
    private final boolean isScoreHigh; // all scores >= DEFAULT_MIN_HIGH_SCORE
    private final transient Bitmap binaryBitmap;
    private final transient Bitmap vizImage;

    public float getAverageScore() {
        return averageScore;
    }

    @Deprecated
    public boolean isScoreHigh() {
        return isScoreHigh;
    }

    @Deprecated
    private float getAverageScore(float[][] scores) {
        float totalScore = 0f;
        int count = 0;
        for (float[] charScores : scores) {
            for (float score : charScores) {
                totalScore += score;
                count++;
            }
        }

        return totalScore / count;
    }

    @Deprecated
    private boolean isScoreHigh(float[][] scores) {
        for (float[] charScores : scores) {
            for (float score : charScores) {
                if (score < DEFAULT_MIN_HIGH_SCORE) {
                    return false;
                }
            }
        }

        return true;
    }

    public OCRResult(
            String[] lines, float[][] scores,
            List<PositionedCharacter> positionedCharacters,
            Bitmap binaryBitmap, Bitmap vizImage) {

        // lines[0] is read below, so an empty array is rejected here; scores may be null, in which
        // case only the lines are checked.
        if (lines.length == 0) {
            throw new IllegalArgumentException("lines and scores may not be empty!");
        }

        if (scores != null && lines.length != scores.length) {
            throw new IllegalArgumentException("lines and scores may not have different lengths!");
        }

        // Every line must have the first line's length, and so must each score row, so later code
        // can index cells as row * lineLength + column.
        int lineLength = lines[0].length();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() != lineLength || (scores != null && scores[i].length != lineLength)) {
                throw new IllegalArgumentException("All strings in lines and arrays in scores must have the same length!");
            }
        }

        this.lines = lines;
        this.scores = scores;
        if (scores != null) {
            this.isScoreHigh = isScoreHigh(scores);
            this.averageScore = getAverageScore(scores);
        } else {
            // Without scores the result counts as fully confident, with an average of 1 and the
            // high flag set.
            this.isScoreHigh = true;
            this.averageScore = 1f;
        }
        this.positionedCharacters = positionedCharacters;
        this.binaryBitmap = binaryBitmap;
        this.vizImage = vizImage;
    }

    @Nullable
    public Bitmap getBinaryBitmap() {
        if (binaryBitmap != null) {
            // Returns a mutable copy, so callers can draw on it without changing the stored
            // bitmap.
            return binaryBitmap.copy(binaryBitmap.getConfig(), true);
        }
        return null;
    }

    @Nullable
    @Override
    public Bitmap getCrop(int x0, int y0, int width, int height) {
        if (binaryBitmap == null || positionedCharacters == null) {
            return null;
        }

        // The arguments are in character cells, not pixels; positionedCharacters is indexed
        // row-major with one entry per cell.
        final int lineLength = lines[0].length();
        final int x0m = x0;
        final int y0m = y0;
        final int x1m = x0m + width;
        final int y1m = y0m + height;
        // max is one past the index of the crop's bottom-right cell. For example, with
        // 44-character lines, x0 0, y0 1, width 9 and height 1 give x1m 9, y1m 2 and max 1*44+9 =
        // 53, so cells 44 to 52 must exist.
        final int max = (y1m - 1) * lineLength + x1m;
        if (positionedCharacters.isEmpty()) {
            throw new IllegalArgumentException("Empty character list");
        } else if (max > positionedCharacters.size()) {
            throw new IllegalArgumentException("Out of bounds of the bitmap");
        }

        // find the smallest x0 and y0 over all characters, the origin of the bitmap
        int positionedMinX = Integer.MAX_VALUE;
        int positionedMinY = Integer.MAX_VALUE;
        for (PositionedCharacter pc2 : positionedCharacters) {
            if (pc2 != null) {
                positionedMinX = Math.min(positionedMinX, pc2.getX0());
                positionedMinY = Math.min(positionedMinY, pc2.getY0());
            }
        }

        if (positionedMinX == Integer.MAX_VALUE) {
            throw new IllegalStateException("Positioned character list only contains null objects");
        }

        // determine crop size and position from the bounding box of the selected characters
        int x0Max = 0;
        int y0Max = 0;
        int xMin = Integer.MAX_VALUE;
        int yMin = Integer.MAX_VALUE;
        for (int sy = y0m; sy < y1m; sy++) {
            for (int sx = x0m; sx < x1m; sx++) {
                int i = sy * lineLength + sx;
                PositionedCharacter pc = positionedCharacters.get(i);
                if (pc != null) {
                    xMin = Math.min(xMin, pc.getX0());
                    x0Max = Math.max(x0Max, pc.getX1());
                    yMin = Math.min(yMin, pc.getY0());
                    y0Max = Math.max(y0Max, pc.getY1());
                }
            }
        }

        // If every selected cell is null, a blank 1x1 bitmap is returned rather than null.
        if (xMin == Integer.MAX_VALUE) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // Character boxes share one coordinate space, so subtracting the smallest corner of all
        // boxes gives offsets inside binaryBitmap. For example, boxes starting at x 120 with the
        // crop starting at x 300 give xC 180.
        int xC = xMin - positionedMinX;
        int yC = yMin - positionedMinY;
        int widthC = x0Max - xMin;
        int heightC = y0Max - yMin;
        return Bitmap.createBitmap(binaryBitmap, xC, yC, widthC, heightC);
    }

    @Override
    public int getLineCount() {
        return lines.length;
    }

    @Override
    public int getLineWidth() {
        return lines[0].length();
    }

    @NonNull
    @Override
    public String[] getLines() {
        // Returns the internal array, not a copy, so changes made by the caller alter this result.
        return lines;
    }

    @Nullable
    @Override
    public Bitmap getMRZBitmap() {
        // Returns the same mutable copy as getBinaryBitmap.
        return getBinaryBitmap();
    }

    @Nullable
    public List<PositionedCharacter> getPositionedCharacters() {
        return positionedCharacters;
    }

    @Deprecated
    @NonNull
    @Override
    public float[][] getScores() {
        return scores;
    }

    @Nullable
    @Override
    public Bitmap getVIZImage() {
        if (vizImage != null) {
            return vizImage.copy(vizImage.getConfig(), true);
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the lines with "\n" on every platform, unlike CharacterVoter.toString, which uses
        // the system separator.
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(lines[i]);
        }
        return stringBuilder.toString();
    }
}
