/*
 * Stand-in for a device: the contactless chip of a travel document (ICAO 9303 LDS application).
 * It answers the reader's command APDUs as such a chip does: SELECT of the LDS application and of
 * elementary files, GET CHALLENGE and EXTERNAL AUTHENTICATE for Basic Access Control (3DES keys
 * derived from the MRZ document number, date of birth and date of expiry), then Secure Messaging
 * (3DES, ISO 9797-1 MAC algorithm 3) for every file read with READ BINARY, and, when the chip is
 * given an active authentication key, INTERNAL AUTHENTICATE (the challenge signed with RSA and
 * ISO 9796-2 scheme 1, SHA-1, as ICAO 9303 describes), and, when given a chip authentication key,
 * MSE:SET KAT of chip authentication (ECDH with the reader's ephemeral key, after which secure
 * messaging goes on under 3DES keys derived from the shared secret). The files (EF.COM,
 * EF.SOD, EF.DGx) are handed in by the test, which builds them with jmrtd's LDS classes.
 * Built with drivingLicence, it is an eDL's chip (ISO 18013-3) instead: its application's AID, Basic
 * Access Protection (the same exchange, its key seed the SHA-1 of the licence's MRZ line without
 * its first and last character) and the eDL's files by their identifiers (EF.COM 0x001E, EF.SOD
 * 0x001D, EF.DGn n).
 */
package nfcchip;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.interfaces.RSAPrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.ECPointUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.Util;

public final class PassportChip {

    private static final byte[] LDS_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final byte[] EDL_AID = {(byte) 0xA0, 0x00, 0x00, 0x04, 0x56, 0x45, 0x44, 0x4C, 0x2D, 0x30, 0x31};
    private static final int SW_OK = 0x9000;
    private static final int SW_FILE_NOT_FOUND = 0x6A82;
    private static final int SW_SECURITY_NOT_SATISFIED = 0x6982;
    private static final int SW_AUTHENTICATION_FAILED = 0x6300;
    private static final int SW_CONDITIONS_NOT_SATISFIED = 0x6985;
    private static final int SW_INS_NOT_SUPPORTED = 0x6D00;
    private static final int SW_WRONG_DATA = 0x6A80;
    private static final int SW_SM_DATA_OBJECTS_INCORRECT = 0x6988;

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final Map<Short, byte[]> files = new HashMap<Short, byte[]>();
    private final byte[] aid;
    private final SecretKey accessEncKey;
    private final SecretKey accessMacKey;
    private final SecureRandom random = new SecureRandom();

    private PrivateKey activeAuthenticationKey;
    private PrivateKey chipAuthenticationKey;
    private SecretKey agreedEncKey;
    private SecretKey agreedMacKey;
    private Short takenAwayAtFile;
    private boolean present = true;
    private boolean appletSelected;
    private byte[] selectedFile;
    private byte[] challenge;
    private SecretKey sessionEncKey;
    private SecretKey sessionMacKey;
    private long sendSequenceCounter;
    private int commandCount;

    /**
     * @param files the elementary files of the LDS application by file identifier (EF.COM 0x011E,
     *     EF.SOD 0x011D, EF.DG1 0x0101, ...)
     */
    public PassportChip(Map<Short, byte[]> files, String documentNumber, String dateOfBirth, String dateOfExpiry) {
        this(files, LDS_AID, keySeed(documentNumber, dateOfBirth, dateOfExpiry));
    }

    /**
     * An eDL's chip.
     *
     * @param files the eDL's elementary files by file identifier (EF.COM 0x001E, EF.SOD 0x001D,
     *     EF.DG1 0x0001, ...)
     * @param mrz the licence's MRZ line, whose BAP key opens the chip
     */
    public static PassportChip drivingLicence(Map<Short, byte[]> files, String mrz) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-1")
                    .digest(mrz.substring(1, mrz.length() - 1).getBytes("UTF-8"));
            return new PassportChip(files, EDL_AID, Arrays.copyOf(hash, 16));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] keySeed(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        try {
            return Util.computeKeySeed(documentNumber, dateOfBirth, dateOfExpiry, "SHA-1", true);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private PassportChip(Map<Short, byte[]> files, byte[] aid, byte[] keySeed) {
        this.files.putAll(files);
        this.aid = aid;
        try {
            accessEncKey = Util.deriveKey(keySeed, Util.ENC_MODE);
            accessMacKey = Util.deriveKey(keySeed, Util.MAC_MODE);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the chip the private key of active authentication (an RSA key whose public key the
     * test puts in EF.DG15).
     */
    public PassportChip withActiveAuthenticationKey(PrivateKey key) {
        activeAuthenticationKey = key;
        return this;
    }

    /**
     * Gives the chip the private key of chip authentication (an EC key whose public key the test
     * puts in EF.DG14 with the protocol id-CA-ECDH-3DES-CBC-CBC).
     */
    public PassportChip withChipAuthenticationKey(PrivateKey key) {
        chipAuthenticationKey = key;
        return this;
    }

    /**
     * The document is taken away from the phone when the reader selects the given file: from then
     * on the chip answers nothing (the tag is lost).
     */
    public PassportChip takenAwayAtFile(short fileId) {
        takenAwayAtFile = fileId;
        return this;
    }

    public synchronized boolean isPresent() {
        return present;
    }

    /** Number of command APDUs the chip has answered. */
    public synchronized int getCommandCount() {
        return commandCount;
    }

    /**
     * @return the response APDU, or null when the chip is no longer in the field
     */
    public synchronized byte[] transceive(byte[] command) {
        if (!present) {
            return null;
        }
        commandCount++;
        try {
            if ((command[0] & 0x0C) == 0x0C) {
                return secureMessaging(command);
            }
            if (sessionEncKey != null) {
                // A plain command ends the secure messaging session, as on a real chip.
                sessionEncKey = null;
                sessionMacKey = null;
                return status(SW_SECURITY_NOT_SATISFIED);
            }
            return process(command, false);
        } catch (GeneralSecurityException e) {
            sessionEncKey = null;
            sessionMacKey = null;
            return status(SW_SM_DATA_OBJECTS_INCORRECT);
        }
    }

    private byte[] process(byte[] command, boolean secured) throws GeneralSecurityException {
        int ins = command[1] & 0xFF;
        int p1 = command[2] & 0xFF;
        int p2 = command[3] & 0xFF;
        byte[] data = commandData(command);
        switch (ins) {
            case 0xA4:
                return select(p1, data, secured);
            case 0x84:
                if (!appletSelected) {
                    return status(SW_CONDITIONS_NOT_SATISFIED);
                }
                challenge = new byte[8];
                random.nextBytes(challenge);
                return concat(challenge, status(SW_OK));
            case 0x82:
                return externalAuthenticate(data);
            case 0x22:
                if (!secured) {
                    return status(SW_SECURITY_NOT_SATISFIED);
                }
                return manageSecurityEnvironment(p1, p2, data);
            case 0x88:
                if (!secured) {
                    return status(SW_SECURITY_NOT_SATISFIED);
                }
                return internalAuthenticate(data);
            case 0xB0:
                if (!secured) {
                    return status(SW_SECURITY_NOT_SATISFIED);
                }
                return readBinary(p1, p2, expectedLength(command));
            default:
                return status(SW_INS_NOT_SUPPORTED);
        }
    }

    private byte[] select(int p1, byte[] data, boolean secured) {
        if (p1 == 0x04) {
            if (Arrays.equals(aid, data)) {
                appletSelected = true;
                selectedFile = null;
                return status(SW_OK);
            }
            return status(SW_FILE_NOT_FOUND);
        }
        if (data.length != 2) {
            return status(SW_WRONG_DATA);
        }
        short fid = (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        if (takenAwayAtFile != null && takenAwayAtFile == fid) {
            present = false;
            return null;
        }
        byte[] file = files.get(fid);
        // Only EF.CardAccess (0x011C) may be selected without secure messaging.
        if (file == null || (!secured && fid != 0x011C)) {
            return status(secured || file == null ? SW_FILE_NOT_FOUND : SW_SECURITY_NOT_SATISFIED);
        }
        selectedFile = file;
        return status(SW_OK);
    }

    private byte[] readBinary(int p1, int p2, int le) {
        byte[] file = selectedFile;
        if ((p1 & 0x80) != 0) {
            // Short file identifier in P1 (DG n has SFI n, EF.COM 0x1E, EF.SOD 0x1D; an eDL's
            // file identifiers are its SFIs).
            int sfi = p1 & 0x1F;
            short fid = aid == EDL_AID ? (short) sfi : sfi == 0x1E ? 0x011E : sfi == 0x1D ? 0x011D : (short) (0x0100 | sfi);
            if (takenAwayAtFile != null && takenAwayAtFile == fid) {
                present = false;
                return null;
            }
            file = files.get(fid);
            selectedFile = file;
            p1 = 0;
        }
        if (file == null) {
            return status(SW_FILE_NOT_FOUND);
        }
        int offset = (p1 << 8) | p2;
        if (offset >= file.length) {
            return status(0x6B00);
        }
        int length = Math.min(le == 0 ? 256 : le, file.length - offset);
        return concat(Arrays.copyOfRange(file, offset, offset + length), status(SW_OK));
    }

    private byte[] externalAuthenticate(byte[] data) throws GeneralSecurityException {
        if (challenge == null || data.length != 40) {
            return status(SW_CONDITIONS_NOT_SATISFIED);
        }
        byte[] encrypted = Arrays.copyOfRange(data, 0, 32);
        byte[] mac = Arrays.copyOfRange(data, 32, 40);
        if (!Arrays.equals(mac, mac(accessMacKey, Util.pad(encrypted, 8)))) {
            challenge = null;
            return status(SW_AUTHENTICATION_FAILED);
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, accessEncKey, encrypted);
        byte[] terminalNonce = Arrays.copyOfRange(plain, 0, 8);
        byte[] chipNonceEcho = Arrays.copyOfRange(plain, 8, 16);
        byte[] terminalKey = Arrays.copyOfRange(plain, 16, 32);
        if (!Arrays.equals(chipNonceEcho, challenge)) {
            challenge = null;
            return status(SW_AUTHENTICATION_FAILED);
        }
        byte[] chipKey = new byte[16];
        random.nextBytes(chipKey);
        byte[] response = concat(concat(challenge, terminalNonce), chipKey);
        byte[] responseEncrypted = cipher(Cipher.ENCRYPT_MODE, accessEncKey, response);
        byte[] responseMac = mac(accessMacKey, Util.pad(responseEncrypted, 8));

        byte[] sessionSeed = new byte[16];
        for (int i = 0; i < 16; i++) {
            sessionSeed[i] = (byte) (terminalKey[i] ^ chipKey[i]);
        }
        sessionEncKey = Util.deriveKey(sessionSeed, Util.ENC_MODE);
        sessionMacKey = Util.deriveKey(sessionSeed, Util.MAC_MODE);
        sendSequenceCounter = 0;
        for (int i = 4; i < 8; i++) {
            sendSequenceCounter = (sendSequenceCounter << 8) | (challenge[i] & 0xFF);
        }
        for (int i = 4; i < 8; i++) {
            sendSequenceCounter = (sendSequenceCounter << 8) | (terminalNonce[i] & 0xFF);
        }
        challenge = null;
        return concat(concat(responseEncrypted, responseMac), status(SW_OK));
    }

    /**
     * Signs M1 || challenge, M1 being random bytes that fill the recoverable part of the signature
     * exactly, so the reader recovers M1 and hashes it with the challenge it sent.
     */
    private byte[] internalAuthenticate(byte[] challengeBytes) throws GeneralSecurityException {
        if (activeAuthenticationKey == null) {
            return status(SW_INS_NOT_SUPPORTED);
        }
        try {
            RSAPrivateKey key = (RSAPrivateKey) activeAuthenticationKey;
            ISO9796d2Signer signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
            signer.init(true, PrivateKeyFactory.createKey(key.getEncoded()));
            byte[] m1 = new byte[(key.getModulus().bitLength() + 7) / 8 - 20 - 2];
            random.nextBytes(m1);
            signer.update(m1, 0, m1.length);
            signer.update(challengeBytes, 0, challengeBytes.length);
            return concat(signer.generateSignature(), status(SW_OK));
        } catch (java.io.IOException | org.bouncycastle.crypto.CryptoException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * MSE:SET KAT (P1 0x41, P2 0xA6): the reader's ephemeral public key (0x91) and optionally the
     * key identifier (0x84). The new keys take over once this answer has gone out.
     */
    private byte[] manageSecurityEnvironment(int p1, int p2, byte[] data) throws GeneralSecurityException {
        if (p1 != 0x41 || p2 != 0xA6 || chipAuthenticationKey == null) {
            return status(SW_INS_NOT_SUPPORTED);
        }
        byte[] readerKey = null;
        int index = 0;
        while (index + 1 < data.length) {
            int tag = data[index++] & 0xFF;
            int length = data[index++] & 0xFF;
            if (length == 0x81) {
                length = data[index++] & 0xFF;
            }
            if (tag == 0x91) {
                readerKey = Arrays.copyOfRange(data, index, index + length);
            }
            index += length;
        }
        if (readerKey == null) {
            return status(SW_WRONG_DATA);
        }
        ECParameterSpec parameters = ((ECPrivateKey) chipAuthenticationKey).getParams();
        ECPoint point = ECPointUtil.decodePoint(parameters.getCurve(), readerKey);
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", BC);
        agreement.init(chipAuthenticationKey);
        agreement.doPhase(KeyFactory.getInstance("EC", BC).generatePublic(new ECPublicKeySpec(point, parameters)), true);
        byte[] secret = agreement.generateSecret();
        agreedEncKey = Util.deriveKey(secret, Util.ENC_MODE);
        agreedMacKey = Util.deriveKey(secret, Util.MAC_MODE);
        return status(SW_OK);
    }

    private byte[] secureMessaging(byte[] command) throws GeneralSecurityException {
        if (sessionEncKey == null) {
            return status(SW_SECURITY_NOT_SATISFIED);
        }
        byte[] body = commandData(command);
        byte[] do87 = null;
        byte[] do97 = null;
        byte[] mac = null;
        int index = 0;
        while (index < body.length) {
            int tag = body[index++] & 0xFF;
            int length = body[index++] & 0xFF;
            if (length == 0x81) {
                length = body[index++] & 0xFF;
            } else if (length == 0x82) {
                length = ((body[index] & 0xFF) << 8) | (body[index + 1] & 0xFF);
                index += 2;
            }
            byte[] value = Arrays.copyOfRange(body, index, index + length);
            index += length;
            if (tag == 0x87) {
                do87 = value;
            } else if (tag == 0x97) {
                do97 = value;
            } else if (tag == 0x8E) {
                mac = value;
            }
        }
        sendSequenceCounter++;
        ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        macInput.write(ssc(), 0, 8);
        byte[] header = Util.pad(new byte[] {command[0], command[1], command[2], command[3]}, 8);
        macInput.write(header, 0, header.length);
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        if (do87 != null) {
            writeObject(objects, 0x87, do87);
        }
        if (do97 != null) {
            writeObject(objects, 0x97, do97);
        }
        byte[] objectBytes = objects.toByteArray();
        macInput.write(objectBytes, 0, objectBytes.length);
        byte[] macData = Util.pad(macInput.toByteArray(), 8);
        if (mac == null || !Arrays.equals(mac, mac(sessionMacKey, macData))) {
            sessionEncKey = null;
            sessionMacKey = null;
            return status(SW_SM_DATA_OBJECTS_INCORRECT);
        }
        byte[] plainData = new byte[0];
        if (do87 != null) {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, sessionEncKey, Arrays.copyOfRange(do87, 1, do87.length));
            try {
                plainData = Util.unpad(decrypted);
            } catch (javax.crypto.BadPaddingException e) {
                throw new GeneralSecurityException(e);
            }
        }
        int le = 0;
        if (do97 != null) {
            for (byte b : do97) {
                le = (le << 8) | (b & 0xFF);
            }
        }
        ByteArrayOutputStream plainCommand = new ByteArrayOutputStream();
        plainCommand.write(command[0] & 0xF3);
        plainCommand.write(command[1]);
        plainCommand.write(command[2]);
        plainCommand.write(command[3]);
        if (plainData.length > 0) {
            plainCommand.write(plainData.length);
            plainCommand.write(plainData, 0, plainData.length);
        }
        plainCommand.write(le & 0xFF);
        byte[] plainResponse = process(plainCommand.toByteArray(), true);
        if (plainResponse == null) {
            return null;
        }
        byte[] response = wrapResponse(plainResponse);
        if (agreedEncKey != null) {
            sessionEncKey = agreedEncKey;
            sessionMacKey = agreedMacKey;
            sendSequenceCounter = 0;
            agreedEncKey = null;
            agreedMacKey = null;
        }
        return response;
    }

    private byte[] wrapResponse(byte[] plainResponse) throws GeneralSecurityException {
        byte[] data = Arrays.copyOfRange(plainResponse, 0, plainResponse.length - 2);
        byte[] sw = Arrays.copyOfRange(plainResponse, plainResponse.length - 2, plainResponse.length);
        sendSequenceCounter++;
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        if (data.length > 0) {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, sessionEncKey, Util.pad(data, 8));
            writeObject(objects, 0x87, concat(new byte[] {0x01}, encrypted));
        }
        writeObject(objects, 0x99, sw);
        byte[] objectBytes = objects.toByteArray();
        byte[] mac = mac(sessionMacKey, Util.pad(concat(ssc(), objectBytes), 8));
        writeObject(objects, 0x8E, mac);
        return concat(objects.toByteArray(), sw);
    }

    private byte[] ssc() {
        byte[] ssc = new byte[8];
        long value = sendSequenceCounter;
        for (int i = 7; i >= 0; i--) {
            ssc[i] = (byte) value;
            value >>>= 8;
        }
        return ssc;
    }

    private static void writeObject(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        if (value.length < 0x80) {
            out.write(value.length);
        } else if (value.length < 0x100) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
    }

    /** The data field of a short or extended command APDU (empty when there is none). */
    private static byte[] commandData(byte[] command) {
        if (command.length <= 5) {
            return new byte[0];
        }
        if (command[4] == 0 && command.length > 7) {
            int length = ((command[5] & 0xFF) << 8) | (command[6] & 0xFF);
            return Arrays.copyOfRange(command, 7, 7 + length);
        }
        int length = command[4] & 0xFF;
        return Arrays.copyOfRange(command, 5, 5 + length);
    }

    private static int expectedLength(byte[] command) {
        if (command.length == 5) {
            return command[4] & 0xFF;
        }
        if (command.length == 7 && command[4] == 0) {
            return ((command[5] & 0xFF) << 8) | (command[6] & 0xFF);
        }
        int dataLength = command[4] & 0xFF;
        return command.length > 5 + dataLength ? command[5 + dataLength] & 0xFF : 0;
    }

    private static byte[] cipher(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding", BC);
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static byte[] mac(SecretKey key, byte[] paddedData) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", BC);
        mac.init(key);
        return mac.doFinal(paddedData);
    }

    private static byte[] status(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
