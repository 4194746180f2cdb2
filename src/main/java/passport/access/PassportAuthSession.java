package passport.access;

import card.CardConnection;

import codec.HexHelpers;

import org.jmrtd.protocol.EACTAAPDUSender;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.CardServiceProtocolException;
import org.jmrtd.DefaultFileSystem;
import org.jmrtd.Util;
import org.jmrtd.protocol.AAAPDUSender;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACAPDUSender;
import org.jmrtd.protocol.BACProtocol;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.DESedeSecureMessagingWrapper;
import org.jmrtd.protocol.EACCAAPDUSender;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.PACEAPDUSender;
import org.jmrtd.protocol.PACEProtocol;
import org.jmrtd.protocol.PACEResult;
import org.jmrtd.protocol.ReadBinaryAPDUSender;
import org.jmrtd.protocol.SecureMessagingWrapper;

import security.BouncyCastleProviderHolder;
import service.CardService;

/**
 * A card service for the eDL application, supporting BAC, PACE, chip authentication and active authentication.
 */
public final class PassportAuthSession extends CardService {

    public static final Logger logger = Logger.getLogger("nl.galtatia.euedl.service"); //$NON-NLS-1$

    public static final BouncyCastleProvider bcProvider = BouncyCastleProviderHolder.provider;

    /** Identifier of EDL application */
    public static final byte[] appletAid = {(byte)0xA0, 0x00, 0x00, 0x04, 0x56, 0x45, 0x44, 0x4C, 0x2D, 0x30, 0x31};

    /**
     * Lookup table handed to the secure messenger, keyed by file identifier.
     */
    public static final Map<Short, Byte> keySpecCodes;
    static {
        // Each key maps to the same number as a byte (1–14, 29, 30). The map is wrapped
        // unmodifiable so the shared static table cannot change.
        Map<Short, Byte> m = new HashMap<>(20);
        m.put((short)30, (byte)30);
        m.put((short)1, (byte)1);
        m.put((short)2, (byte)2);
        m.put((short)3, (byte)3);
        m.put((short)4, (byte)4);
        m.put((short)5, (byte)5);
        m.put((short)6, (byte)6);
        m.put((short)7, (byte)7);
        m.put((short)8, (byte)8);
        m.put((short)9, (byte)9);
        m.put((short)10, (byte)10);
        m.put((short)11, (byte)11);
        m.put((short)12, (byte)12);
        m.put((short)13, (byte)13);
        m.put((short)14, (byte)14);
        m.put((short)29, (byte)29);
        keySpecCodes = Collections.unmodifiableMap(m);
    }

    /**
     * One 8-byte DES block of zeros. It is the IV for both encryption and decryption in
     * mutualAuthenticate.
     */
    public static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
    public final CardConnection cardChannel;

    public final PACEAPDUSender paceStateHolder;
    public final AAAPDUSender aaProtocol;
    public final EACCAAPDUSender eacStateHolder;
    public final ReadBinaryAPDUSender sessionSelector;
    public final boolean useExtendedLength;
    public final int keyReference;
    public final DefaultFileSystem plainMessenger;
    public final DefaultFileSystem secureMessenger;
    public final Cipher desCipher;
    public final Mac macEngine;
    public final SecureRandom random;

    /**
     * Set by selectApplet. readBinary uses it to choose between the plain and the secure
     * messenger.
     */
    public boolean secureMode;
    public SecureMessagingWrapper currentSecureChannel;

    /**
     * Creates a new eDL service for accessing a smart card.
     *
     * @param cardChannel    the connection to the passport
     * @param keyReference   a key reference, associated with the key in this document
     * @param secureMessaging   whether to use Secure Messaging
     * @param useExtendedLength  whether to use extended length
     */
    public PassportAuthSession(CardConnection cardChannel, int keyReference, boolean secureMessaging, boolean useExtendedLength) throws CardServiceException {
        this.cardChannel = cardChannel;

        new BACAPDUSender(cardChannel);
        this.paceStateHolder = new PACEAPDUSender(cardChannel);
        this.aaProtocol = new AAAPDUSender(cardChannel);
        this.eacStateHolder = new EACCAAPDUSender(cardChannel);
        new EACTAAPDUSender(cardChannel);
        this.sessionSelector = new ReadBinaryAPDUSender(cardChannel);

        this.keyReference = keyReference;
        this.plainMessenger = new DefaultFileSystem(sessionSelector, false);
        // Only the secure messenger receives keySpecCodes.
        this.secureMessenger = new DefaultFileSystem(sessionSelector, secureMessaging, keySpecCodes);
        this.useExtendedLength = useExtendedLength;
        secureMode = false;

        try {
            // NoPadding means every input must be a multiple of 8 bytes. The 32-byte
            // authentication block meets this.
            this.desCipher = Cipher.getInstance("DESede/CBC/NoPadding");
            this.macEngine = Mac.getInstance("ISO9797Alg3Mac", bcProvider);
            this.random = new SecureRandom();
        } catch (GeneralSecurityException gse) {
            throw new CardServiceException("Unexpected security exception", gse);
        }
    }

    @Override
    public final void sendCommand(APDUListener listener) {
        this.cardChannel.addAPDUListener(listener);
    }
    @Override
    public final boolean handleException(Exception e) {
        return this.cardChannel.isConnectionLost(e);
    }

    @Override
    public final boolean isSecureMode() {
        // Reports whether the channel is open; the secureMode field is not consulted.
        // ensureConnected relies on this.
        return cardChannel.isOpen();
    }

    @Override
    public final void ensureConnected() throws CardServiceException {
        if (isSecureMode()) {
            return;
        }
        if (!cardChannel.isOpen()) {
            cardChannel.open();
        }
    }

    /**
     * Transmits an APDU over the card connection.
     *
     * @param capdu the APDU to transmit
     * @return the response APDU
     */
    @Override
    public final synchronized ResponseAPDU transmit(CommandAPDU capdu) throws CardServiceException {
        return cardChannel.transmit(capdu);
    }

    /**
     * Performs Active Authentication with the given challenge.
     *
     * @param key the public key, passed on to the result
     * @param algorithm the algorithm, passed on to the result
     * @param digestAlgorithm the digest algorithm, passed on to the result
     * @param challenge accepted when 8 bytes
     * @return the result of the AA protocol
     * @throws CardServiceProtocolException on error during protocol execution
     */
    @Override
    public final AAResult doActiveAuthentication(PublicKey key, String algorithm, String digestAlgorithm, byte[] challenge) throws CardServiceProtocolException {
        // Called before the challenge check, so currentSecureChannel can be updated even when the
        // challenge is rejected.
        SecureMessagingWrapper sessionKey = currentSessionKey();
        try {
            // Only 8-byte challenges are accepted. Any failure, including this one, is rethrown as
            // CardServiceProtocolException with code 1.
            if (challenge.length != 8) {
                throw new IllegalArgumentException("AA failed: bad challenge");
            }
            byte[] result = aaProtocol.sendInternalAuthenticate(sessionKey, Util.getApproximateSignatureSize(key), challenge);
            return new AAResult(key, algorithm, digestAlgorithm, challenge, result);
        } catch (Exception e) {
            throw new CardServiceProtocolException("Exception", 1, e);
        }
    }

    @Override
    public final BACResult doBasicAccessControl(AccessKeySpec key) throws CardServiceException {
        SecureMessagingWrapper bacChannel;
        // The lock covers key derivation and mutual authentication. setWrapper below runs after
        // the lock is released.
        synchronized (this) {
            if (!(key instanceof BapKeySpec)) {
                throw new IllegalArgumentException("Key needs to be of type BAPKey");
            }
            BapKeySpec bk = (BapKeySpec)key;

            String mrz = bk.mrz;

            byte[] kSeed;
            try {
                // Same trimming as BapKeySpec.getKey. Here getBytes() uses the platform default
                // charset, not UTF-8.
                String shortMrz = mrz.substring(1, mrz.length()-1);
                MessageDigest shaDigest = MessageDigest.getInstance("SHA1");
                byte[] hash = shaDigest.digest(shortMrz.getBytes());
                // The seed is the first 16 bytes of the 20-byte SHA-1 hash.
                int kLen = 16;
                byte[] keyBytes = new byte[kLen];
                System.arraycopy(hash, 0, keyBytes, 0, kLen);
                kSeed = keyBytes;
            } catch(NoSuchAlgorithmException e) {
                throw new CardServiceException("Unexpected exception", e);
            }

            try {
                // Both keys come from the same seed and differ only in the first argument.
                SecretKey kEnc = Util.deriveKey(kSeed, Util.ENC_MODE);
                SecretKey kMac = Util.deriveKey(kSeed, Util.MAC_MODE);

                /* Get the challenge */
                byte[] rndICC = getChallenge();

                /* Generate keying material for us */
                byte[] rndIFD = new byte[8];
                // mutualAuthenticate requires exactly 8 bytes here and 16 bytes for kIFD.
                random.nextBytes(rndIFD);

                byte[] kIFD = new byte[16];
                random.nextBytes(kIFD);

                /* Do the MA */
                byte[] response = mutualAuthenticate(rndIFD, rndICC, kIFD, kEnc, kMac);

                /* Calculate key seed as XOR of kIFD and kICC */
                byte[] kICC = new byte[16];
                // kICC is bytes 16–31 of the 32-byte plaintext returned by mutualAuthenticate.
                System.arraycopy(response, 16, kICC, 0, 16);
                byte[] kSeedSession = new byte[16];
                // Bytewise XOR, for example 0x0F ^ 0xF0 = 0xFF. The session seed therefore depends
                // on both sides' secrets.
                for (int n = 0; n < kIFD.length; n++) {
                    kSeedSession[n]
                            = (byte)((kIFD[n] & 0xFF)
                            ^ (kICC[n] & 0xFF));
                }

                /* Calculate session keys. */
                SecretKey ksEnc = Util.deriveKey(kSeedSession, Util.ENC_MODE);
                SecretKey ksMac = Util.deriveKey(kSeedSession, Util.MAC_MODE);

                /* Calculate the send sequence counter */
                long ssc = BACProtocol.computeSendSequenceCounter(rndICC, rndIFD);

                /* Set up secure messaging */
                currentSecureChannel = new DESedeSecureMessagingWrapper(ksEnc, ksMac, keyReference,
                        useExtendedLength, ssc);
                bacChannel = currentSecureChannel;

            } catch (GeneralSecurityException e) {
                throw new CardServiceException("Unexpected security exception", e);
            }
        }
        // From here on, the secure messenger wraps commands with the new BAC channel.
        secureMessenger.setWrapper(bacChannel);

        return new BACResult(null, currentSecureChannel);
    }

    /**
     * Performs the CA Protocol
     *
     * @param keyId key identifier
     * @param oid Object Identifier
     * @param pcdPublicKey the object identifier of the card's public key
     * @param cardPublicKey public key
     * @return result from chip authentication step
     * @throws CardServiceException on error
     */
    @Override
    public final synchronized EACCAResult doChipAuthentication(BigInteger keyId, String oid, String pcdPublicKey, PublicKey cardPublicKey) throws CardServiceException {
        // Built on the current session key. The channel in the result then replaces the current
        // one and becomes the messenger's wrapper.
        EACCAProtocol caProtocol = new EACCAProtocol(eacStateHolder, currentSessionKey(), keyReference, useExtendedLength);

        EACCAResult result = caProtocol.doCA(keyId, oid, pcdPublicKey, cardPublicKey);
        this.currentSecureChannel = result.getWrapper();
        secureMessenger.setWrapper(this.currentSecureChannel);
        return result;
    }

    /**
     * Performs the PACE protocol.
     *
     * @param key the access key
     * @param oid Object Identifier
     * @param paceMappingParams the mapping parameters
     *
     * @return the result of the PACE protocol
     *
     * @throws CardServiceProtocolException on error during protocol execution
     */
    @Override
    public final synchronized PACEResult doPace(AccessKeySpec key, String oid, AlgorithmParameterSpec paceMappingParams) throws CardServiceProtocolException {
        // currentSecureChannel is null here when no access control has run yet.
        PACEProtocol paceProtocol = new PACEProtocol(paceStateHolder, currentSecureChannel, 256, keyReference, useExtendedLength);
        PACEResult result = null;
        try {
            /* The protocol determines the PACE password type from the key. */
            result = paceProtocol.doPACE(key, oid, paceMappingParams, null);
        } catch (CardServiceException e) {
            // Any failure is wrapped, with code 0.
            throw new CardServiceProtocolException("PCD side error in key derivation step", 0, e);
        }
        this.currentSecureChannel = result.getWrapper();
        secureMessenger.setWrapper(this.currentSecureChannel);
        return result;
    }

    /**
     * Selects a file in the current application and returns a stream over it.
     *
     * @param offset    passed on to the stream
     * @param fileId       the file to select
     *
     * @return the stream for the file
     *
     * @throws CardServiceException on error
     */
    @Override
    public final synchronized CardFileInputStream readBinary(int offset, short fileId) throws CardServiceException {
        // selectApplet turns secureMode on. Each messenger is locked so that a select and the
        // stream creation are not interleaved with another select on it.
        if (!secureMode) {
            synchronized (plainMessenger) {
                plainMessenger.selectFile(fileId);
                return new CardFileInputStream(offset, plainMessenger);
            }
        }
        synchronized (secureMessenger) {
            secureMessenger.selectFile(fileId);
            return new CardFileInputStream(offset, secureMessenger);
        }
    }

    @Override
    public final SecureMessagingWrapper currentSessionKey() {
        // The messenger's wrapper may have advanced past currentSecureChannel. The one with the
        // higher sequenceNumber is adopted. currentSecureChannel must be set whenever the wrapper
        // is non-null.
        SecureMessagingWrapper sessionKey = (SecureMessagingWrapper) secureMessenger.getWrapper();
        if (sessionKey != null && (currentSecureChannel == null || sessionKey.getSendSequenceCounter() > currentSecureChannel.getSendSequenceCounter())) {
            currentSecureChannel = sessionKey;
        }
        return currentSecureChannel;
    }

    @Override
    public final void selectApplet(boolean maskedAppletAid) throws CardServiceException {
        // secureMode is already true only after an earlier selection, so this only logs a
        // reselect.
        if (secureMode) {
            logger.info("Re-selecting eDL applet");
        }
        byte[] aid = appletAid;
        if (maskedAppletAid) {
            // A masked selection goes through the current channel; an unmasked one passes null.
            sessionSelector.sendSelectApplet(currentSecureChannel, aid);
        } else {
            sessionSelector.sendSelectApplet(null, aid);
        }
        // After any selection, readBinary uses the secure messenger.
        secureMode = true;
    }

    @Override
    public final void closeSession() {
        // secureMode and the messenger's wrapper are reset along with the current channel.
        cardChannel.close();
        currentSecureChannel = null;
        secureMode = false;
        secureMessenger.setWrapper(null);
    }

    /**
     * Get challenge, through the current secure channel when there is one.
     *
     * @return the challenge
     */
    public final synchronized byte[] getChallenge() throws CardServiceException {
        // GET CHALLENGE (INS 0x84) asking for 8 bytes.
        CommandAPDU command = new CommandAPDU(0x00, (byte) 0x84, 0x00, 0x00, 8);
        SecureMessagingWrapper channel = currentSecureChannel;
        // During BAC this is the previous channel, or null on first access, in which case the
        // command is sent unwrapped.
        ResponseAPDU response = transmit(channel != null ? channel.wrap(command) : command);
        SecureMessagingWrapper responseChannel = currentSecureChannel;
        if (responseChannel != null) {
            response = responseChannel.unwrap(response);
        }
        return response.getData();
    }

    /**
     * Mutual authenticate
     *
     * @param rndIFD local random
     * @param rndIC  remote random
     * @param keyIfd local secret key
     * @param kEnc   encryption key
     * @param kMac   mac key
     * @return the response from MA
     * @throws CardServiceException on error
     */
    public final synchronized byte[] mutualAuthenticate(byte[] rndIFD, byte[] rndIC, byte[] keyIfd, SecretKey kEnc, SecretKey kMac) throws CardServiceException {
        try {
            byte[] dataToMac;
            byte[] concatenated;

            if (rndIFD.length != 8) {
                throw new IllegalArgumentException("rndIFD wrong length");
            }

            if (keyIfd.length != 16) {
                throw new IllegalArgumentException("kIFD wrong length");
            }
            // A challenge that is not 8 bytes is replaced by 8 zero bytes rather than rejected.
            if (rndIC.length != 8) {
                rndIC = new byte[8];
            }

            desCipher.init(Cipher.ENCRYPT_MODE, kEnc, zeroIv);
            // Layout: rndIFD in bytes 0–7, rndIC in 8–15, kIFD in 16–31.
            concatenated = new byte[32];
            System.arraycopy(rndIFD, 0, concatenated, 0, 8);
            System.arraycopy(rndIC, 0, concatenated, 8, 8);
            System.arraycopy(keyIfd, 0, concatenated, 16, 16);
            byte[] cryptogram = desCipher.doFinal(concatenated);

            if (cryptogram.length != 32) {
                throw new IllegalStateException("Cryptogram wrong length");
            }

            macEngine.init(kMac);
            dataToMac = Util.pad(cryptogram, 0, cryptogram.length, 8);
            byte[] mac = macEngine.doFinal(dataToMac);

            if (mac.length != 8) {
                throw new IllegalStateException("MAC wrong length");
            }

            // 32-byte cryptogram + 8-byte MAC = 40 bytes, matching the length 40 in the command.
            byte[] data = new byte[cryptogram.length + mac.length];

            System.arraycopy(cryptogram, 0, data, 0, cryptogram.length);
            System.arraycopy(mac, 0, data, cryptogram.length, mac.length);

            CommandAPDU cmd = new CommandAPDU(0x00, (byte) 0x82, 0x00, (byte) 0x00, data, 40);
            ResponseAPDU rapdu = transmit(cmd);

            byte[] rapduBytes = rapdu.getBytes();

            // Computed before the length checks so that every failure message can include the
            // status word.
            String errorCode = HexHelpers.toHex16((short) rapdu.getSW());
            // A response of only two bytes carries just a status word, so the card rejected the
            // command.
            if (rapduBytes.length == 2) {
                throw new CardServiceException("Mutual authentication failed: error code:  " + errorCode, -1);
            }

            // 42 = 32-byte cryptogram + 8-byte MAC + 2-byte status word.
            if (rapduBytes.length != 42) {
                throw new CardServiceException("Mutual authentication failed: expected length: " + 42 + ", actual length: " + rapduBytes.length + ", error code: " + errorCode, -1);
            }

            // Bytes 0–31 are the cryptogram, 32–39 the MAC and 40–41 the status word.
            byte[] responseCryptogram = Arrays.copyOfRange(rapduBytes, 0, rapduBytes.length - 8 - 2);
            byte[] responseMac = Arrays.copyOfRange(rapduBytes, rapduBytes.length - 8 - 2, rapduBytes.length - 2);
            macEngine.init(kMac);
            byte[] expectedMac = macEngine.doFinal(Util.pad(responseCryptogram, 0, responseCryptogram.length, 8));
            // The MAC is checked before decrypting. isEqual compares the whole array regardless of
            // where the first difference is.
            if (!MessageDigest.isEqual(expectedMac, responseMac)) {
                throw new CardServiceException("Mutual authentication failed: invalid MAC, error code: " + errorCode, -1);
            }

            desCipher.init(Cipher.DECRYPT_MODE, kEnc, zeroIv);
            byte[] plaintext = desCipher.doFinal(rapduBytes, 0, rapduBytes.length - 8 - 2);

            if (plaintext.length != rapduBytes.length - 8 - 2) {
                throw new IllegalStateException("Cryptogram wrong length " + plaintext.length);
            }

            // The card must echo our rndIFD in bytes 8–15 of its plaintext.
            byte[] echoedRndIFD = Arrays.copyOfRange(plaintext, 8, 16);
            if (!MessageDigest.isEqual(echoedRndIFD, rndIFD)) {
                throw new CardServiceException("Mutual authentication failed: rndIFD mismatch", -1);
            }
            // Returns all 32 plaintext bytes. doBasicAccessControl takes kICC from bytes 16–31.
            return plaintext;
        } catch (GeneralSecurityException gse) {
            throw new CardServiceException("Unexpected security exception", gse);
        }
    }
}
