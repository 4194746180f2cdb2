/*
 * A thread that reads an InputStream line by line into a private buffer, appending a decoded
 * suffix after each line, until end of stream or an I/O error. ShellRunner starts one per child
 * stream and reads getOutput after a join.
 */
package com.selvemex.sdk.internal;

import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamDrainer extends Thread {
    private static int flowSeed = 1;
    private static int flowCounter;
    private static long xorKey = 7289667393959781158L;
    /**
     * decode indexes this one-char array, so offset + length must not exceed 1.
     */
    private static char[] encoded = {'\n'};
    private final BufferedReader reader;
    private final StringBuilder output;

    public StreamDrainer(InputStream stream) {
        reader = new BufferedReader(new InputStreamReader(stream));
        output = new StringBuilder();
    }

    /**
     * Each char is encoded[offset + i] XOR (i * xorKey) XOR mask, cut to 16 bits; for i = 0 the
     * key term is 0.
     */
    private static void decode(int length, int offset, char mask, Object[] result) {
        String decoded;
        synchronized (XorDecoderState.lock) {
            char[] chars = new char[length];
            XorDecoderState.index = 0;
            while (true) {
                int position = XorDecoderState.index;
                if (position >= length) {
                    break;
                }
                chars[position] = (char) (int) (encoded[offset + position] ^ position * xorKey ^ mask);
                position++;
                XorDecoderState.index = position;
            }
            decoded = new String(chars);
        }
        result[0] = decoded;
    }

    /**
     * The builder is read without locking, so call this after the thread has finished appending.
     */
    public final String getOutput() {
        int counter = flowCounter + 37;
        flowSeed = counter % 128;
        if ((counter % 2 == 0 ? 32 : 43) == 43) {
            return output.toString();
        }
        output.toString();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void run() {
        while (true) {
            try {
                String line = reader.readLine();
                // At end of stream the reader is closed and the thread ends; on an IOException it
                // ends without closing.
                if (line == null) {
                    reader.close();
                    return;
                }
                StringBuilder output = this.output;
                StringBuilder builder = new StringBuilder().append(line);
                // indexOf on an empty string returns -1, so length is 1; getMode(0) and
                // getDefaultSize(0, 0) are both 0, giving offset 0 and mask 0.
                int length = -TextUtils.indexOf("", '0');
                int offset = View.MeasureSpec.getMode(0);
                char mask = (char) View.getDefaultSize(0, 0);
                Object[] decoded = new Object[1];
                decode(length, offset, mask, decoded);
                output.append(builder.append((String) decoded[0]).toString());
            } catch (IOException e) {
                return;
            }
            int counter = flowSeed + 19;
            flowCounter = counter % 128;
            int parity = counter % 2;
        }
    }
}
