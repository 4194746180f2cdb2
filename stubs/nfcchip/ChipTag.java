/*
 * Stand-in for a device: the NFC tag that Android hands to a reader-mode callback when a document
 * chip is held to the phone. It builds an android.nfc.Tag with the ISO-DEP technology whose tag
 * service passes every transceive to a PassportChip, so IsoDep.get(tag) works as on a phone; a
 * chip taken out of the field gives the tag-lost result.
 */
package nfcchip;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

public final class ChipTag {

    private ChipTag() {
    }

    public static Tag create(final PassportChip chip) {
        Bundle isoDepExtras = new Bundle();
        isoDepExtras.putByteArray("histbytes", new byte[0]);
        isoDepExtras.putByteArray("hiLayerResponse", new byte[0]);
        return new Tag(new byte[] {0x08, 0x01, 0x02, 0x03}, new int[] {TagTechnology.ISO_DEP},
                new Bundle[] {isoDepExtras}, 1, 1L, new ChipTagService(chip));
    }

    private static final class ChipTagService implements INfcTag {

        private final PassportChip chip;
        private int timeout = 1000;

        ChipTagService(PassportChip chip) {
            this.chip = chip;
        }

        @Override public IBinder asBinder() { return null; }
        @Override public int connect(int nativeHandle, int technology) { return 0; }
        @Override public int reconnect(int nativeHandle) { return 0; }
        @Override public int[] getTechList(int nativeHandle) { return new int[] {TagTechnology.ISO_DEP}; }
        @Override public boolean isNdef(int nativeHandle) { return false; }
        @Override public boolean isPresent(int nativeHandle) { return chip.isPresent(); }

        @Override
        public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
            byte[] response = chip.transceive(data);
            return response == null ? new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null)
                    : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
        }

        @Override public NdefMessage ndefRead(int nativeHandle) { return null; }
        @Override public int ndefWrite(int nativeHandle, NdefMessage msg) { return -1; }
        @Override public int ndefMakeReadOnly(int nativeHandle) { return -1; }
        @Override public boolean ndefIsWritable(int nativeHandle) { return false; }
        @Override public int formatNdef(int nativeHandle, byte[] key) { return -1; }
        @Override public Tag rediscover(int nativeHandle) { return null; }
        @Override public int setTimeout(int technology, int timeout) { this.timeout = timeout; return 0; }
        @Override public int getTimeout(int technology) { return timeout; }
        @Override public void resetTimeouts() { timeout = 1000; }
        @Override public boolean canMakeReadOnly(int ndefType) { return false; }
        @Override public int getMaxTransceiveLength(int technology) { return 65279; }
        @Override public boolean getExtendedLengthApdusSupported() { return true; }
        @Override public boolean isTagUpToDate(long cookie) { return true; }
    }
}
