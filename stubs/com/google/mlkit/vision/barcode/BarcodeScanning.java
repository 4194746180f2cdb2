// Stand-in for ML Kit's BarcodeScanning (ML Kit's scanner runs native code that does not load on
// the JVM): the client decodes QR codes from the image's pixels with ZXing (served) and answers
// through a Play services Task, as ML Kit does.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return getClient(new BarcodeScannerOptions.Builder().build());
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options);
    }

    private static final class ZxingBarcodeScanner implements BarcodeScanner {
        private final boolean readsQrCodes;
        private boolean closed;

        ZxingBarcodeScanner(BarcodeScannerOptions options) {
            boolean qr = false;
            for (int format : options.getFormats()) {
                if (format == Barcode.FORMAT_QR_CODE || format == Barcode.FORMAT_ALL_FORMATS) {
                    qr = true;
                }
            }
            readsQrCodes = qr;
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }
            if (!readsQrCodes) {
                return Tasks.forResult(Collections.<Barcode>emptyList());
            }
            try {
                return Tasks.forResult(decode(image.getBitmapInternal()));
            } catch (RuntimeException e) {
                return Tasks.forException(e);
            }
        }

        private static List<Barcode> decode(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            List<Barcode> barcodes = new ArrayList<>();
            try {
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                barcodes.add(new Barcode(Barcode.FORMAT_QR_CODE, result.getText()));
            } catch (NotFoundException e) {
                // No QR code in this frame: an empty list, as ML Kit answers.
            } catch (ReaderException e) {
                // A code was seen but could not be read (checksum or format): nothing decoded.
            }
            return barcodes;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
