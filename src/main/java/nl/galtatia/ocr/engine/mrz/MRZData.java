package nl.galtatia.ocr.engine.mrz;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.OCRResult;

/**
 * The parsed content of a machine readable zone. Holds its own copy of the lines (and scores), so
 * the fields can be corrected without touching the zone they were read from; the zone is kept for
 * the field bitmaps.
 */
@Keep
public abstract class MRZData {

    private static final int[] CHECK_DIGIT_WEIGHTS = {7, 3, 1};
    private static final char FILLER = '<';

    protected MachineReadableZone machineReadableZone;
    private final StringBuilder[] lines;
    private final float[][] scores;

    /**
     * @param machineReadableZone the zone to parse
     * @param doAssumptions       when true, fields that do not hold the kind of characters expected
     *                            are coerced to it (e.g. an O read in a date becomes 0)
     */
    public MRZData(@NonNull MachineReadableZone machineReadableZone, boolean doAssumptions) {
        this.machineReadableZone = machineReadableZone;
        String[] zoneLines = machineReadableZone.getLines();
        this.lines = new StringBuilder[zoneLines.length];
        for (int i = 0; i < zoneLines.length; i++) {
            lines[i] = new StringBuilder(zoneLines[i]);
        }
        float[][] zoneScores = machineReadableZone.getScores();
        if (zoneScores != null) {
            this.scores = new float[zoneScores.length][];
            for (int i = 0; i < zoneScores.length; i++) {
                scores[i] = zoneScores[i].clone();
            }
        } else {
            this.scores = null;
        }
        if (doAssumptions && !assumptionsCorrect()) {
            doAssumptions();
        }
    }

    /**
     * Checks that all parts of the MRZ hold the kind of characters expected.
     */
    public abstract boolean assumptionsCorrect();

    /**
     * Converts all parts of the MRZ to the kind of characters expected.
     */
    public abstract void doAssumptions();

    /**
     * Takes the fields of another reading of the same zone where they are better than this one's.
     *
     * @return true if at least one field was taken
     */
    public abstract boolean merge(MRZData data);

    @NonNull
    public MachineReadableZone getMachineReadableZone() {
        return machineReadableZone;
    }

    /**
     * Makes this data refer to the zone (and so the bitmaps) of the other data.
     */
    protected void replaceMachineReadableZone(@NonNull MRZData data) {
        this.machineReadableZone = data.getMachineReadableZone();
    }

    // fields

    @NonNull
    protected String getField(@NonNull MRZField field) {
        return lines[field.getLine()].substring(field.getOffset(), field.getOffset() + field.getLength());
    }

    protected void setField(String value, @NonNull MRZField field) {
        setField(value, field, false);
    }

    /**
     * Writes a value into a field. With fill, the value is cut or padded with fillers to the field's
     * length; without it, the characters of the value are written from the field's start, as far
     * as the field reaches.
     */
    protected void setField(String value, @NonNull MRZField field, boolean fill) {
        if (value == null) {
            return;
        }
        StringBuilder line = lines[field.getLine()];
        int length = fill ? field.getLength() : Math.min(value.length(), field.getLength());
        for (int i = 0; i < length; i++) {
            char c = i < value.length() ? value.charAt(i) : FILLER;
            line.setCharAt(field.getOffset() + i, c);
        }
    }

    @Nullable
    protected Bitmap getBitmapFromField(@NonNull MRZField field) {
        return machineReadableZone.getCrop(field.getOffset(), field.getLine(), field.getLength(), 1);
    }

    // scores

    @Nullable
    protected float[] getScores(@NonNull MRZField field) {
        if (scores == null) {
            return null;
        }
        float[] fieldScores = new float[field.getLength()];
        System.arraycopy(scores[field.getLine()], field.getOffset(), fieldScores, 0, field.getLength());
        return fieldScores;
    }

    protected void setScores(@Nullable float[] fieldScores, @NonNull MRZField field) {
        if (scores == null || fieldScores == null) {
            return;
        }
        System.arraycopy(fieldScores, 0, scores[field.getLine()], field.getOffset(),
                Math.min(fieldScores.length, field.getLength()));
    }

    private float getAverageScore(@NonNull MRZField field) {
        float[] fieldScores = getScores(field);
        if (fieldScores == null || fieldScores.length == 0) {
            return 1f;
        }
        float total = 0f;
        for (float score : fieldScores) {
            total += score;
        }
        return total / fieldScores.length;
    }

    @Deprecated
    protected boolean isScoreHigh(@NonNull MRZField field) {
        float[] fieldScores = getScores(field);
        if (fieldScores == null) {
            return true;
        }
        for (float score : fieldScores) {
            if (score < OCRResult.DEFAULT_MIN_HIGH_SCORE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Is the other reading of a field better: read with a higher average score.
     */
    protected boolean isNewFieldResultBetter(@NonNull MRZData other, @NonNull MRZField field) {
        return other.getAverageScore(field) > getAverageScore(field);
    }

    /**
     * Is the other reading of a field better: a correct check digit wins over a wrong one, else the
     * higher score.
     */
    protected boolean isNewFieldResultBetter(@NonNull MRZData other, @NonNull MRZField field,
                                             boolean thisCorrect, boolean otherCorrect) {
        if (thisCorrect != otherCorrect) {
            return otherCorrect;
        }
        return isNewFieldResultBetter(other, field);
    }

    /**
     * Is the other reading of a field with its own check digit better: a pair that checks wins over
     * one that doesn't, else the higher score over field and check digit.
     */
    protected boolean isNewFieldResultBetter(@NonNull MRZData other, @NonNull MRZField field,
                                             @NonNull MRZField checkDigitField) {
        boolean thisCorrect = isCorrectCheckDigit(getField(field), getField(checkDigitField));
        boolean otherCorrect = isCorrectCheckDigit(other.getField(field), other.getField(checkDigitField));
        if (thisCorrect != otherCorrect) {
            return otherCorrect;
        }
        return other.getAverageScore(field) + other.getAverageScore(checkDigitField)
                > getAverageScore(field) + getAverageScore(checkDigitField);
    }

    /**
     * As {@link #isNewFieldResultBetter(MRZData, MRZField, MRZField)}, with the correctness of the
     * composite check digits deciding when the field check digits don't.
     */
    protected boolean isNewFieldResultBetter(@NonNull MRZData other, @NonNull MRZField field,
                                             @NonNull MRZField checkDigitField,
                                             boolean thisCompositeCorrect, boolean otherCompositeCorrect) {
        boolean thisCorrect = isCorrectCheckDigit(getField(field), getField(checkDigitField));
        boolean otherCorrect = isCorrectCheckDigit(other.getField(field), other.getField(checkDigitField));
        if (thisCorrect != otherCorrect) {
            return otherCorrect;
        }
        if (thisCompositeCorrect != otherCompositeCorrect) {
            return otherCompositeCorrect;
        }
        return isNewFieldResultBetter(other, field, checkDigitField);
    }

    // character kinds

    protected boolean isNumeric(@Nullable String value, boolean allowFiller) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!(c >= '0' && c <= '9') && !(allowFiller && c == FILLER)) {
                return false;
            }
        }
        return true;
    }

    protected boolean isAlpha(@Nullable String value, boolean allowFiller) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!(c >= 'A' && c <= 'Z') && !(allowFiller && c == FILLER)) {
                return false;
            }
        }
        return true;
    }

    protected boolean isGender(@Nullable String value, boolean allowFiller) {
        return "M".equals(value) || "F".equals(value) || "X".equals(value)
                || (allowFiller && "<".equals(value));
    }

    @NonNull
    protected String interpretAsNumeric(@Nullable String value, boolean allowFiller) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            sb.append(toNumeric(value.charAt(i), allowFiller));
        }
        return sb.toString();
    }

    @NonNull
    protected String interpretAsAlpha(@Nullable String value, boolean allowFiller) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            sb.append(toAlpha(value.charAt(i), allowFiller));
        }
        return sb.toString();
    }

    @NonNull
    protected String interpretAsGender(@Nullable String value, boolean allowFiller) {
        if (value == null || isGender(value, allowFiller)) {
            return value == null ? "" : value;
        }
        switch (value) {
            case "H":
            case "N":
                return "M";
            case "E":
            case "P":
                return "F";
            case "K":
                return "X";
            default:
                return value;
        }
    }

    private static char toNumeric(char c, boolean allowFiller) {
        switch (c) {
            case 'O':
            case 'Q':
            case 'D':
                return '0';
            case 'I':
            case 'L':
                return '1';
            case 'Z':
                return '2';
            case 'S':
                return '5';
            case 'G':
                return '6';
            case 'B':
                return '8';
            case FILLER:
                return allowFiller ? FILLER : '0';
            default:
                return c;
        }
    }

    private static char toAlpha(char c, boolean allowFiller) {
        switch (c) {
            case '0':
                return 'O';
            case '1':
                return 'I';
            case '2':
                return 'Z';
            case '5':
                return 'S';
            case '6':
                return 'G';
            case '8':
                return 'B';
            default:
                return c;
        }
    }

    // check digits

    /**
     * Computes the ICAO 9303 check digit (weights 7, 3, 1; digits count as themselves, A to Z as
     * 10 to 35, the filler as 0).
     *
     * @return the check digit, or -1 when the data holds a character outside the MRZ alphabet
     */
    public static int computeCheckDigit(@NonNull String data) {
        int sum = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            int value;
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                value = c - 'A' + 10;
            } else if (c == FILLER) {
                value = 0;
            } else {
                return -1;
            }
            sum += value * CHECK_DIGIT_WEIGHTS[i % CHECK_DIGIT_WEIGHTS.length];
        }
        return sum % 10;
    }

    /**
     * Is the check digit the one computed over the data?
     */
    public static boolean isCorrectCheckDigit(@Nullable String data, @Nullable String checkDigit) {
        if (data == null || checkDigit == null || checkDigit.length() != 1) {
            return false;
        }
        char c = checkDigit.charAt(0);
        if (c < '0' || c > '9') {
            return false;
        }
        int computed = computeCheckDigit(data);
        return computed >= 0 && computed == c - '0';
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }
}
