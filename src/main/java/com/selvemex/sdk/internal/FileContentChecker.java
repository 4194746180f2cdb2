package com.selvemex.sdk.internal;

import android.view.View;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

public final class FileContentChecker {
    private static int flowCounter;
    private static int flowSeed = 1;
    private static char[] grid = {};
    private static char gridWidth = '\u0002';

    public static native int c(String path, String token);

    // Playfair-style decoding of char pairs over the grid
    private static void decode(byte shift, String encoded, int length, Object[] result) {
        char[] chars = encoded.toCharArray();
        String decoded;
        synchronized (PlayfairDecoderState.lock) {
            char[] grid = FileContentChecker.grid;
            char gridWidth = FileContentChecker.gridWidth;
            char[] output = new char[length];
            int pairLength;
            if (length % 2 != 0) {
                pairLength = length - 1;
                output[pairLength] = (char) (chars[pairLength] - shift);
            } else {
                pairLength = length;
            }
            if (pairLength > 1) {
                PlayfairDecoderState.index = 0;
                while (true) {
                    int index = PlayfairDecoderState.index;
                    if (index >= pairLength) {
                        break;
                    }
                    PlayfairDecoderState.first = chars[index];
                    PlayfairDecoderState.second = chars[PlayfairDecoderState.index + 1];
                    if (PlayfairDecoderState.first == PlayfairDecoderState.second) {
                        output[PlayfairDecoderState.index] = (char) (PlayfairDecoderState.first - shift);
                        output[PlayfairDecoderState.index + 1] = (char) (PlayfairDecoderState.second - shift);
                    } else {
                        PlayfairDecoderState.firstRow = PlayfairDecoderState.first / gridWidth;
                        PlayfairDecoderState.firstColumn = PlayfairDecoderState.first % gridWidth;
                        PlayfairDecoderState.secondRow = PlayfairDecoderState.second / gridWidth;
                        PlayfairDecoderState.secondColumn = PlayfairDecoderState.second % gridWidth;
                        if (PlayfairDecoderState.firstColumn == PlayfairDecoderState.secondColumn) {
                            PlayfairDecoderState.firstRow = androidx.camera.core.processing.g_2.a(PlayfairDecoderState.firstRow,
                                    gridWidth, 1, gridWidth);
                            PlayfairDecoderState.secondRow = androidx.camera.core.processing.g_2.a(PlayfairDecoderState.secondRow,
                                    gridWidth, 1, gridWidth);
                            int firstCell = PlayfairDecoderState.firstRow * gridWidth + PlayfairDecoderState.firstColumn;
                            int secondCell = PlayfairDecoderState.secondRow * gridWidth + PlayfairDecoderState.secondColumn;
                            int position = PlayfairDecoderState.index;
                            output[position] = grid[firstCell];
                            output[position + 1] = grid[secondCell];
                        } else if (PlayfairDecoderState.firstRow == PlayfairDecoderState.secondRow) {
                            PlayfairDecoderState.firstColumn = androidx.camera.core.processing.g_2.a(PlayfairDecoderState.firstColumn,
                                    gridWidth, 1, gridWidth);
                            PlayfairDecoderState.secondColumn = androidx.camera.core.processing.g_2.a(PlayfairDecoderState.secondColumn,
                                    gridWidth, 1, gridWidth);
                            int firstCell = PlayfairDecoderState.firstRow * gridWidth + PlayfairDecoderState.firstColumn;
                            int secondCell = PlayfairDecoderState.secondRow * gridWidth + PlayfairDecoderState.secondColumn;
                            int position = PlayfairDecoderState.index;
                            output[position] = grid[firstCell];
                            output[position + 1] = grid[secondCell];
                        } else {
                            int firstCell = PlayfairDecoderState.firstRow * gridWidth + PlayfairDecoderState.secondColumn;
                            int secondCell = PlayfairDecoderState.secondRow * gridWidth + PlayfairDecoderState.firstColumn;
                            int position = PlayfairDecoderState.index;
                            output[position] = grid[firstCell];
                            output[position + 1] = grid[secondCell];
                        }
                    }
                    PlayfairDecoderState.index += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                output[i] ^= 0x359a;
            }
            decoded = new String(output);
        }
        result[0] = decoded;
    }

    public static int fileContainsToken(String path, String token) {
        File file = new File(path);
        if ((file.exists() ? 47 : 56) == 47 && file.isFile()) {
            Scanner scanner;
            String content;
            readContent: {
                try {
                    byte shift = (byte) (126 - View.combineMeasuredStates(0, 0));
                    int delimiterLength = ExpandableListView.getPackedPositionChild(0L) + 3;
                    Object[] decoded = new Object[1];
                    decode(shift, "", delimiterLength, decoded);
                    String delimiter = (String) decoded[0];
                    scanner = new Scanner(new FileInputStream(file)).useDelimiter(delimiter);
                    if (!scanner.hasNext()) {
                        content = "";
                        break readContent;
                    }
                } catch (IOException e) {
                    return 0;
                }
                int counter = flowSeed + 91;
                flowCounter = counter % 128;
                int parity = counter % 2;
                if ((parity != 0 ? 0 : 1) == 1) {
                    content = scanner.next();
                } else {
                    scanner.next();
                    throw new ArithmeticException();
                }
                int counter2 = flowCounter + 71;
                flowSeed = counter2 % 128;
                int parity2 = counter2 % 2;
            }
            scanner.close();
            if (!content.contains(token)) {
                return 0;
            }
            int counter3 = flowCounter + 47;
            flowSeed = counter3 % 128;
            int parity3 = counter3 % 2;
            return 1;
        }
        return 0;
    }
}
