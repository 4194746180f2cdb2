package com.selvemex.sdk.internal;

class NativeLoader {

    private static int initCount = 1;

    // Loads the SDK's native library when the class is initialised.
    static {
        try {
            // Rethrowing makes a missing library fail class initialisation, and later uses of the
            // class get NoClassDefFoundError.
            System.loadLibrary("d837");
        } catch (UnsatisfiedLinkError e) {
            throw e;
        }
        int i = initCount + 23;
        int wrapped = i % 128;
        int parity = i % 2;
    }

    public NativeLoader() {
    }

}
