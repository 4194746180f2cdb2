/*
 * Builds a static int table sized by AuthType.values(3), with index 1 holding 1, index 2 holding 2
 * and every other entry 0.
 */
package readid.capture;

import common.AuthType;

public final class CorrectnessColorMap {

    public static final int[] MAPPING;

    static {
        int[] mapping = new int[AuthType.values(3).length];
        try {
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        MAPPING = mapping;
    }
}
