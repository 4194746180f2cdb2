/*
 * Decodes strings that are stored in encoded form and provides two numeric helpers built on them.
 * decodeChars works through the characters in pairs using a character grid taken from the static
 * table and base fields, then XORs every character. decodeXor expands its input through
 * XorCipherState with the static key, then XORs each later character against a four-character
 * prefix. unsignedModPow decodes its hexadecimal exponent and modulus with decodeChars before
 * doing the arithmetic. Both decoders change shared static state only while holding that state's
 * lock, and both return their string through the first slot of the caller's array.
 */
package com.selvemex.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.math.BigInteger;

/**
 * <p>
 *     Decrypt strings.
 * </p>
 */
public final class StringDecryptor extends DecryptorBase {
    /**
     * Multiplied by each character's offset in decodeXor, and also passed to
     * XorCipherState.prepareBuffer.
     */
    private static long key = 5501126092013009921L;
    /**
     * Nothing in this class writes to it, so it stays 1 and the parity checks derived from it
     * always give the same result.
     */
    private static int counter = 1;
    /**
     * Read by decodeChars as a grid that is base characters wide, so the cell at row r and column
     * c is table[r * base + c].
     */
    private static char[] table = {};
    /**
     * Width of the grid, here 8: a character of value 19 falls in row 19 / 8 = 2 and column 19 % 8
     * = 3.
     */
    private static char base = '\b';

    static {
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getMinimumFlingVelocity();
        TextUtils.lastIndexOf("", '0', 0);
        android.os.Process.myTid();
        SystemClock.currentThreadTimeMillis();
        KeyEvent.normalizeMetaState(0);
        decodeXor("", 1 - (android.os.Process.myTid() >> 22), new Object[1]);
        decodeXor("", -TextUtils.lastIndexOf("", '0'), new Object[1]);
        float minVolume = AudioTrack.getMinVolume();
        decodeXor("", 1 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), new Object[1]);
        decodeChars("", 36 - TextUtils.indexOf("", '0'),
                (byte) (65 - TextUtils.lastIndexOf("", '0', 0)), new Object[1]);
        decodeChars("", 45 - MotionEvent.axisFromString(""),
                (byte) (19 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), new Object[1]);
        decodeChars("", 38 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (byte) (View.resolveSizeAndState(0, 0, 0) + 35), new Object[1]);
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        decodeXor("", -(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), new Object[1]);
        decodeXor("", (ViewConfiguration.getEdgeSlop() >> 16) + 1, new Object[1]);
        decodeChars("", 38 - (ViewConfiguration.getScrollBarSize() >> 8),
                (byte) (ExpandableListView.getPackedPositionChild(0L) + 125), new Object[1]);
        decodeXor("", 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), new Object[1]);
        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        decodeXor("", keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1, new Object[1]);
        int gravityLength = 23 - Gravity.getAbsoluteGravity(0, 0);
        long packedPosition1 = ExpandableListView.getPackedPositionForChild(0, 0);
        decodeChars("", gravityLength,
                (byte) (68 - (packedPosition1 < 0L ? -1 : packedPosition1 == 0L ? 0 : 1)), new Object[1]);
        decodeChars("", KeyEvent.keyCodeFromString("") + 31,
                (byte) (61 - (ViewConfiguration.getJumpTapTimeout() >> 16)), new Object[1]);
        decodeChars("", MotionEvent.axisFromString("") + 20,
                (byte) (View.MeasureSpec.getMode(0) + 45), new Object[1]);
        decodeXor("", -TextUtils.lastIndexOf("", '0', 0, 0), new Object[1]);
        decodeChars("", 38 - View.MeasureSpec.makeMeasureSpec(0, 0),
                (byte) (Gravity.getAbsoluteGravity(0, 0) + 60), new Object[1]);
        decodeChars("", TextUtils.indexOf("", "", 0, 0) + 45,
                (byte) (125 - ExpandableListView.getPackedPositionType(0L)), new Object[1]);
        decodeChars("", 38 - TextUtils.getTrimmedLength(""),
                (byte) (3 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), new Object[1]);
        decodeXor("", View.getDefaultSize(0, 0) + 1, new Object[1]);
        decodeXor("", -TextUtils.indexOf("", '0', 0), new Object[1]);
        long cpuTime = android.os.Process.getElapsedCpuTime();
        int cpuLength = 36 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
        long realtime = SystemClock.elapsedRealtime();
        decodeChars("", cpuLength,
                (byte) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1) + 26), new Object[1]);
        long packedPosition2 = ExpandableListView.getPackedPositionForChild(0, 0);
        int positionLength = (packedPosition2 < 0L ? -1 : packedPosition2 == 0L ? 0 : 1) + 9;
        decodeChars("", positionLength, (byte) (TextUtils.indexOf("", '0', 0) + 21), new Object[1]);
        decodeChars("", Color.argb(0, 0, 0, 0) + 20,
                (byte) (5 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), new Object[1]);
        decodeChars("", TextUtils.getTrimmedLength("") + 26,
                (byte) (70 - View.getDefaultSize(0, 0)), new Object[1]);
        decodeXor("", (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1, new Object[1]);
        decodeXor("", (ViewConfiguration.getTouchSlop() >> 8) + 1, new Object[1]);
        int next = counter + 79;
        int nextCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * Treats value as an unsigned 64-bit number, raises it to the decoded exponent modulo the
     * decoded modulus, and returns the low 64 bits of the result.
     */
    public static long unsignedModPow(long value) {
        BigInteger bigInteger;
        if (value < 0L) {
            // Interpret negative values as unsigned 64-bit numbers
            int next = counter + 99;
            int nextCounter = next % 128;
            // Because counter is 1, next is 100 and even, so the sign bit is masked off and 2^63
            // is added back; for example -1 becomes 0x7fffffffffffffff + 2^63 = 2^64 - 1.
            bigInteger = BigInteger.valueOf(next % 2 == 0 ? value & 0x7fffffffffffffffL : value - Long.MAX_VALUE)
                    .subtract(BigInteger.valueOf(Long.MIN_VALUE));
            int after = counter + 13;
            int afterCounter = after % 128;
            int afterParity = after % 2;
        } else {
            bigInteger = BigInteger.valueOf(value);
        }
        Object[] exponentOut = new Object[1];
        decodeChars("", 10 - KeyEvent.normalizeMetaState(0),
                (byte) (23 - (ViewConfiguration.getWindowTouchSlop() >> 8)), exponentOut);
        // Parsed as base 16 on the next line, so a decoded string that is not hexadecimal throws
        // NumberFormatException.
        String exponent = ((String) exponentOut[0]).intern();
        BigInteger exponentValue = new BigInteger(exponent, 16);
        Object[] modulusOut = new Object[1];
        decodeChars("", 18 - Color.alpha(0),
                (byte) ((ViewConfiguration.getLongPressTimeout() >> 16) + 33), modulusOut);
        String modulus = ((String) modulusOut[0]).intern();
        // modPow throws ArithmeticException if the modulus is not positive; longValue keeps only
        // the low 64 bits, so a result at or above 2^63 comes back negative.
        return bigInteger.modPow(exponentValue, new BigInteger(modulus, 16)).longValue();
    }

    /**
     * Mixes the two 32-bit halves of value into one int.
     */
    public static int foldHash(long value) {
        int current = counter;
        int i2 = current + 121;
        int i3 = i2 % 128;
        int i4 = i2 % 2;
        int i5 = current + 97;
        int i6 = i5 % 128;
        int i7 = i5 % 2;
        // The two masks are bitwise complements, so each result bit comes from exactly one half;
        // for example 0xFFFFFFFF00000000L gives 0 from the low half and 0x55aa55aa from the high
        // half.
        return (int) value & 0xaa55aa55 | (int) (value >> 32) & 0x55aa55aa;
    }

    /**
     * Writes length decoded characters to out[0]; encoded must hold at least length characters, or
     * the array reads throw ArrayIndexOutOfBoundsException.
     */
    private static void decodeChars(String encoded, int length, byte shift, Object[] out) {
        char[] charArray = encoded.toCharArray();
        String result;
        // Pair positions and row and column values sit in shared static fields of CharTableState,
        // so the lock keeps concurrent calls from overwriting one another's progress.
        synchronized (CharTableState.lock) {
            char[] cArr = table;
            char c3 = base;
            char[] cArr2 = new char[length];
            int pairLength;
            // An odd trailing character is only shifted
            if (length % 2 != 0) {
                pairLength = length - 1;
                cArr2[pairLength] = (char) (charArray[pairLength] - shift);
            } else {
                pairLength = length;
            }
            if (pairLength > 1) {
                CharTableState.index = 0;
                while (CharTableState.index < pairLength) {
                    CharTableState.first = charArray[CharTableState.index];
                    CharTableState.second = charArray[CharTableState.index + 1];
                    // A pair made of one repeated character skips the grid and is only shifted
                    // down by shift, like an odd trailing character.
                    if (CharTableState.first == CharTableState.second) {
                        cArr2[CharTableState.index] = (char) (CharTableState.first - shift);
                        cArr2[CharTableState.index + 1] = (char) (CharTableState.second - shift);
                    } else {
                        // Dividing by the grid width gives each character's row and the remainder
                        // gives its column.
                        CharTableState.firstRow = CharTableState.first / c3;
                        CharTableState.firstColumn = CharTableState.first % c3;
                        CharTableState.secondRow = CharTableState.second / c3;
                        CharTableState.secondColumn = CharTableState.second % c3;
                        // When both characters share a column, each row is replaced through g_2.a
                        // with the grid width before the cells are looked up.
                        if (CharTableState.firstColumn == CharTableState.secondColumn) {
                            CharTableState.firstRow = androidx.camera.core.processing.g_2.a(CharTableState.firstRow,
                                    c3, 1, c3);
                            CharTableState.secondRow = androidx.camera.core.processing.g_2.a(CharTableState.secondRow,
                                    c3, 1, c3);
                            int firstIndex = CharTableState.firstRow * c3 + CharTableState.firstColumn;
                            int secondIndex = CharTableState.secondRow * c3 + CharTableState.secondColumn;
                            int position = CharTableState.index;
                            cArr2[position] = cArr[firstIndex];
                            cArr2[position + 1] = cArr[secondIndex];
                        } else if (CharTableState.firstRow == CharTableState.secondRow) {
                            CharTableState.firstColumn = androidx.camera.core.processing.g_2.a(CharTableState.firstColumn,
                                    c3, 1, c3);
                            CharTableState.secondColumn = androidx.camera.core.processing.g_2.a(CharTableState.secondColumn,
                                    c3, 1, c3);
                            int firstIndex = CharTableState.firstRow * c3 + CharTableState.firstColumn;
                            int secondIndex = CharTableState.secondRow * c3 + CharTableState.secondColumn;
                            int position = CharTableState.index;
                            cArr2[position] = cArr[firstIndex];
                            cArr2[position + 1] = cArr[secondIndex];
                        } else {
                            // Otherwise each character keeps its own row and takes the other's
                            // column; with width 8, characters 10 (row 1, column 2) and 19 (row 2,
                            // column 3) read cells 1*8+3 = 11 and 2*8+2 = 18.
                            int firstIndex = CharTableState.firstRow * c3 + CharTableState.secondColumn;
                            int secondIndex = CharTableState.secondRow * c3 + CharTableState.firstColumn;
                            int position = CharTableState.index;
                            cArr2[position] = cArr[firstIndex];
                            cArr2[position + 1] = cArr[secondIndex];
                        }
                    }
                    CharTableState.index += 2;
                }
            }
            // The XOR runs over every output position, including an odd trailing character that
            // was only shifted.
            for (int d = 0; d < length; d++) {
                cArr2[d] ^= 0x359a;
            }
            result = new String(cArr2);
        }
        out[0] = result;
    }

    /**
     * Decodes with a running XOR and writes to out[0] the prepared buffer minus its first four
     * characters.
     */
    private static void decodeXor(String encoded, int seed, Object[] out) {
        char[] charArray = encoded.toCharArray();
        String result;
        synchronized (XorCipherState.lock) {
            // The buffer comes from prepareBuffer using the shared key, the input characters and
            // seed; the loop below assumes it is at least four characters long.
            char[] buffer = XorCipherState.prepareBuffer(key, charArray, seed);
            // The first four characters are the running xor key
            XorCipherState.position = 4;
            while (XorCipherState.position < buffer.length) {
                // The offset restarts at 0 for the first character after the prefix, so the key
                // term is 0 there and grows by key at each later step.
                XorCipherState.offset = XorCipherState.position - 4;
                int position = XorCipherState.position;
                // position % 4 always points into the prefix, which the loop never rewrites; the
                // product with key is a long and is cut to its low 16 bits by the cast to char.
                buffer[position] = (char) (int) (buffer[position] ^ buffer[position % 4]
                        ^ XorCipherState.offset * key);
                XorCipherState.position++;
            }
            // Skips the four prefix characters so that only the decoded text is returned.
            result = new String(buffer, 4, buffer.length - 4);
        }
        out[0] = result;
    }
}
