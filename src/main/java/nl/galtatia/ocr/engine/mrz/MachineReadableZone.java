package nl.galtatia.ocr.engine.mrz;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public interface MachineReadableZone {
    /**
     * Arguments are character-cell column, row and counts, not pixels, as OCRResult reads them.
     * Null when no image is held.
     */
    @Nullable
    Bitmap getCrop(int x0, int y0, int width, int height);

    /**
     * Gets the number of lines.
     *
     * @return The number of lines this MRZ has.
     */
    int getLineCount();

    /**
     * Gets the number of characters per line.
     *
     * @return The number of characters per line.
     */
    int getLineWidth();

    /**
     * Gets all text lines.
     *
     * @return An array containing all text lines.
     */
    @NonNull
    String[] getLines();

    /**
     * Null when no binary image is held.
     */
    @Nullable
    Bitmap getMRZBitmap();

    /**
     * Get all scores for the lines that are returned with {@link #getLines()}.
     *
     * The number of scores closely corresponds to the number of characters per line
     * ({@link #getLineWidth()}).
     *
     * @return For every character in every line the matching score represented as a float value.
     */
    @Deprecated
    @Nullable
    float[][] getScores();

    @Nullable
    Bitmap getVIZImage();
}
