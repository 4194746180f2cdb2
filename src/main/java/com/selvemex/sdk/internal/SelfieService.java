package com.selvemex.sdk.internal;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

public final class SelfieService extends Service {
    private static boolean decodeChars = true;
    private static int state;
    private static boolean decodeBytes = true;
    private static int charOffset = 124;
    private static char[] charTable;
    private static final long[] primaryPatterns;
    private static final long[] secondaryPatterns;
    private static int seed;
    Messenger replyTo;
    private Messenger messenger;

    static {
        seed = 1;
        charTable = new char[]{};
        primaryPatterns = new long[]{472001035L, -601740789L};
        secondaryPatterns = new long[]{221583250L, 341780918L};
        int n = 0 + 95;
        seed = n % 128;
        int parity = n % 2;
    }

    // Scans a single file for the primary patterns; a hit alters the value.
    private static int scanSecondFile(int value) {
        fallback:
        {
            BufferedInputStream stream;
            try {
                int offset = KeyEvent.getDeadChar(0, 0) + 127;
                Object[] decoded = new Object[1];
                decode(offset, null, null,
                        "",
                        decoded);
                String path = (String) decoded[0];
                FileInputStream input = new FileInputStream(path);
                stream = new BufferedInputStream(input);
                int found;
                try {
                    found = StreamMatcher.match(stream, primaryPatterns) != 0 ? 1 : 0;
                } catch (Throwable e) {
                    stream.close();
                    throw e;
                }
                if (found == 0) {
                    stream.close();
                    break fallback;
                }
            } catch (IOException e) {
                break fallback;
            }
            int n = seed + 5;
            state = n % 128;
            int parity = n % 2;
            try {
                if ((parity != 0 ? 1 : 0) != 0) {
                    stream.close();
                    return value | 0x7e74;
                }
                stream.close();
                return value ^ 0xf2;
            } catch (IOException e) {
                // closing failed; the unchanged value is returned below
            }
        }
        int n = seed + 71;
        state = n % 128;
        int parity = n % 2;
        return value;
    }

    public static int transform(int value) {
        int result = runChecks(value);
        if ((result != value ? 90 : 52) != 52) {
            int n = state + 7;
            seed = n % 128;
            if (n % 2 != 0) {
                return result;
            }
            throw new ArithmeticException();
        }
        int n = state + 113;
        seed = n % 128;
        if ((n % 2 == 0 ? 17 : 58) == 58) {
            return value;
        }
        throw new ArithmeticException();
    }

    private static int runChecks(int value) {
        int first = scanFiles(value);
        if ((first != value ? 1 : 0) != 1) {
            int second = scanSecondFile(value);
            if (second != value) {
                int n = state + 7;
                seed = n % 128;
                if ((n % 2 != 0 ? 1 : 0) == 1) {
                    return second;
                }
                throw null;
            }
            int n = state + 75;
            seed = n % 128;
            if ((n % 2 == 0 ? 11 : 26) != 11) {
                return value;
            }
            throw null;
        }
        int n = seed + 59;
        state = n % 128;
        int parity = n % 2;
        return first;
    }

    // Checks several files and matching directories for known patterns; a hit alters the value.
    private static int scanFiles(int value) {
        firstMiss:
        {
            BufferedInputStream stream;
            try {
                int offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 127;
                Object[] decoded = new Object[1];
                decode(offset, null, null,
                        "",
                        decoded);
                String path = (String) decoded[0];
                FileInputStream input = new FileInputStream(path);
                stream = new BufferedInputStream(input);
                int missing;
                try {
                    missing = StreamMatcher.match(stream, primaryPatterns) != 0 ? 0 : 1;
                } catch (Throwable e) {
                    stream.close();
                    throw e;
                }
                if (missing != 0) {
                    stream.close();
                    break firstMiss;
                }
            } catch (IOException e) {
                break firstMiss;
            }
            int n = seed + 9;
            state = n % 128;
            int parity = n % 2;
            int result = value ^ 0xf0;
            try {
                stream.close();
                return result;
            } catch (IOException e) {
                // closing failed; continue with the next check
            }
        }
        int found;
        secondCheck:
        {
            BufferedInputStream stream;
            try {
                float complexToFloat = TypedValue.complexToFloat(0);
                int offset = 127 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                Object[] decoded = new Object[1];
                decode(offset, null, null,
                        "",
                        decoded);
                String path = (String) decoded[0];
                FileInputStream input = new FileInputStream(path);
                stream = new BufferedInputStream(input);
                try {
                    found = StreamMatcher.match(stream, secondaryPatterns);
                } catch (Throwable e) {
                    stream.close();
                    throw e;
                }
            } catch (IOException e) {
                found = 0;
                break secondCheck;
            }
            try {
                if (found == 0) {
                    stream.close();
                    break secondCheck;
                }
                stream.close();
            } catch (IOException e) {
                break secondCheck;
            }
            int n = state + 39;
            seed = n % 128;
            if (n % 2 != 0) {
                return value;
            }
            throw null;
        }
        if (found == 0) {
            int offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 127;
            Object[] decoded = new Object[1];
            decode(offset, null, null, "", decoded);
            String directory = (String) decoded[0];
            File[] files = new File(directory).listFiles(new FileFilter() {
                private static long xorKey = -7927997867565206306L;

                private static void xorDecode(String encoded, int multiplier, Object[] result) {
                    char[] source = encoded.toCharArray();
                    String decodedName;
                    synchronized (DecodeState.lock) {
                        DecodeState.multiplier = multiplier;
                        char[] target = new char[source.length];
                        DecodeState.index = 0;
                        while (true) {
                            int position = DecodeState.index;
                            if (position >= source.length) {
                                break;
                            }
                            target[position] = (char) (source[position] ^ DecodeState.multiplier * position ^ xorKey);
                            DecodeState.index++;
                        }
                        decodedName = new String(target);
                    }
                    result[0] = decodedName;
                }

                @Override
                public final boolean accept(File file) {
                    String name = file.getName();
                    int multiplier = 32633 - Color.argb(0, 0, 0, 0);
                    Object[] pattern = new Object[1];
                    xorDecode("", multiplier, pattern);
                    return (name.matches((String) pattern[0]) ? 23 : 91) != 91 && (file.isDirectory() ? 1 : 12) == 1;
                }
            });
            int length = files != null ? files.length : 0;
            int n = state + 119;
            seed = n % 128;
            int parity = n % 2;
            for (int i = 0; i < length; i++) {
                File file = files[i];
                BufferedInputStream stream;
                try {
                    StringBuilder builder = new StringBuilder().append(file.getAbsolutePath());
                    int suffixOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 127;
                    Object[] suffix = new Object[1];
                    decode(suffixOffset, null, null, "", suffix);
                    String path = builder.append((String) suffix[0]).toString();
                    FileInputStream input = new FileInputStream(path);
                    stream = new BufferedInputStream(input);
                    int matched;
                    try {
                        matched = StreamMatcher.match(stream, primaryPatterns);
                    } catch (Throwable e) {
                        stream.close();
                        throw e;
                    }
                    if (matched == 0) {
                        stream.close();
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }
                int step = state + 27;
                seed = step % 128;
                int stepParity = step % 2;
                try {
                    if ((stepParity == 0 ? 38 : 25) != 25) {
                        stream.close();
                        return value | 0x30bb;
                    }
                    stream.close();
                    return value ^ 0xf1;
                } catch (IOException e) {
                    // closing failed; try the next directory
                }
            }
        }
        return value;
    }

    // Decodes an encoded string through the character table from bytes, chars or codes.
    private static void decode(int offset, int[] codes, String chars, String encoded, Object[] result) {
        try {
            byte[] bytes = encoded.getBytes("");
            char[] source = chars != null ? chars.toCharArray() : null;
            String decoded;
            synchronized (EvidenceType.monitor) {
                char[] table = charTable;
                int shift = charOffset;
                if (decodeBytes) {
                    char[] target = new char[EvidenceType.length = bytes.length];
                    EvidenceType.position = 0;
                    while (EvidenceType.position < EvidenceType.length) {
                        int current = EvidenceType.position;
                        int last = EvidenceType.length - 1;
                        int index = EvidenceType.position;
                        target[current] = (char) (table[bytes[last - index] + offset] - shift);
                        EvidenceType.position = index + 1;
                    }
                    decoded = new String(target);
                } else if (decodeChars) {
                    char[] target = new char[EvidenceType.length = source.length];
                    EvidenceType.position = 0;
                    while (EvidenceType.position < EvidenceType.length) {
                        int current = EvidenceType.position;
                        int last = EvidenceType.length - 1;
                        int index = EvidenceType.position;
                        target[current] = (char) (table[source[last - index] - offset] - shift);
                        EvidenceType.position = index + 1;
                    }
                    decoded = new String(target);
                } else {
                    char[] target = new char[EvidenceType.length = codes.length];
                    EvidenceType.position = 0;
                    while (EvidenceType.position < EvidenceType.length) {
                        int current = EvidenceType.position;
                        int last = EvidenceType.length - 1;
                        int index = EvidenceType.position;
                        target[current] = (char) (table[codes[last - index] - offset] - shift);
                        EvidenceType.position = index + 1;
                    }
                    decoded = new String(target);
                }
            }
            result[0] = decoded;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        IBinder binder = (messenger = new Messenger(new IncomingHandler(Looper.getMainLooper()))).getBinder();
        int n = state + 111;
        seed = n % 128;
        if ((n % 2 == 0 ? 1 : 0) == 0) {
            return binder;
        }
        throw new ArithmeticException();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final class IncomingHandler extends Handler {
        private static int counter = 1;
        private SelfieService service;

        public IncomingHandler(Looper looper) {
            super(looper);
            service = SelfieService.this;
        }

        @Override
        public final void handleMessage(Message message) {
            int n = counter + 119;
            int low = n % 128;
            int parity = n % 2;
            service.replyTo = message.replyTo;
            int transformed = SelfieService.transform(message.arg1);
            try {
                Message reply = Message.obtain(null, 1, transformed, 0, null);
                service.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
            int next = counter + 90 - 1;
            int nextLow = next % 128;
            if ((next % 2 != 0 ? 85 : 93) == 93) {
                return;
            }
            throw null;
        }
    }
}
