// Stand-in for ML Kit's BarcodeScannerOptions: the barcode formats a scanner looks for.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    private final int[] formats;

    private BarcodeScannerOptions(int[] formats) {
        this.formats = formats;
    }

    public int[] getFormats() {
        return formats.clone();
    }

    public static class Builder {
        private int[] formats = new int[] {0};

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int[] all = new int[moreFormats.length + 1];
            all[0] = format;
            System.arraycopy(moreFormats, 0, all, 1, moreFormats.length);
            formats = all;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
