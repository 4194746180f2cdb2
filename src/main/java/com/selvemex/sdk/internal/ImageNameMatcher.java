package com.selvemex.sdk.internal;

public final class ImageNameMatcher {
    private static int matchSeed = 1;
    private static int matchState;

    // Returns 1 when the text contains any of the candidates, else 0.
    public static int containsAny(String text, String[] candidates) {
        int n = matchSeed + 119;
        matchState = n % 128;
        int parity = n % 2;
        int length = candidates.length;
        int index = 0;
        while ((index < length ? 40 : 46) != 46) {
            int current = matchSeed;
            int next = (current & 3) + (current | 3);
            matchState = next % 128;
            if ((next % 2 != 0 ? 0 : 1) != 0) {
                if ((text.contains(candidates[index]) ? 94 : 34) != 34) {
                    int currentState = matchState;
                    int step = (currentState ^ 0x31) + ((currentState & 0x31) << 1);
                    int low = step % 128;
                    matchSeed = low;
                    int stepParity = step % 2;
                    int last = ((low | 0x51) << 1) - (low ^ 0x51);
                    matchState = last % 128;
                    int lastParity = last % 2;
                    return 1;
                }
                index = ((index & 1) << 1) + (index ^ 1);
                continue;
            }
            text.contains(candidates[index]);
            throw null;
        }
        return 0;
    }
}
