package service;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.PACEResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

/**
 * A document chip's card service as the reader's classes call it (PassportFiles creates one per
 * document type: MrtdCardService for ICAO documents, PassportAuthSession for driving licences):
 * the steps of jmrtd's AbstractMRTDCardService under the names its implementations give them.
 */
public abstract class CardService {

    /** Tells the listener of every command and response exchanged with the chip. */
    public abstract void sendCommand(APDUListener listener);

    /** Whether the exception means the chip left the field. */
    public abstract boolean handleException(Exception e);

    public abstract boolean isSecureMode();

    /** Opens the connection to the chip unless it is open. */
    public abstract void ensureConnected() throws CardServiceException;

    public abstract ResponseAPDU transmit(CommandAPDU capdu) throws CardServiceException;

    public abstract AAResult doActiveAuthentication(PublicKey key, String digestAlgorithm, String signatureAlgorithm,
                                                    byte[] challenge) throws CardServiceException;

    public abstract BACResult doBasicAccessControl(AccessKeySpec key) throws CardServiceException;

    public abstract EACCAResult doChipAuthentication(BigInteger keyId, String oid, String publicKeyOid,
                                                     PublicKey publicKey) throws CardServiceException;

    public abstract PACEResult doPace(AccessKeySpec key, String oid, AlgorithmParameterSpec params)
            throws CardServiceException;

    /** PACE with the domain parameters' id as EF.CardAccess gives it, for a service whose protocol takes it. */
    public PACEResult doPace(AccessKeySpec key, String oid, AlgorithmParameterSpec params, BigInteger parameterId)
            throws CardServiceException {
        return doPace(key, oid, params);
    }

    /** A stream over the file, read in blocks of at most maxBlockSize bytes. */
    public abstract CardFileInputStream readBinary(int maxBlockSize, short fileId) throws CardServiceException;

    /** The secure messaging in force, or null before access control. */
    public abstract SecureMessagingWrapper currentSessionKey();

    public abstract void selectApplet(boolean maskedAppletAid) throws CardServiceException;

    public abstract void closeSession();
}
