/*
 * Every method hands its work to one of two held objects. The card connection takes APDU listeners
 * and judges whether an exception means a lost connection. A jmrtd PassportService, built on that
 * same connection, does the opening, transmitting, access control, authentication, file reads,
 * applet selection and closing. Both fields are public and final, so callers can also use the
 * connection or the service directly.
 */
package service;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import card.CardConnection;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.PassportService;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.PACEResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

/**
 * The card service of an ICAO document (the LDS application): jmrtd's PassportService as a
 * CardService, for PassportFiles.createCardService.
 */
public final class MrtdCardService extends CardService {

    public final CardConnection connection;
    public final PassportService service;

    /**
     * maxTranceiveLength, sfiEnabled and checkMac go straight to PassportService; its block size
     * is jmrtd's default, while readBinary gives a block size on each call.
     */
    public MrtdCardService(CardConnection connection, int maxTranceiveLength, boolean sfiEnabled, boolean checkMac) {
        this.connection = connection;
        this.service = new PassportService(connection, maxTranceiveLength, PassportService.DEFAULT_MAX_BLOCKSIZE,
                sfiEnabled, checkMac);
    }

    @Override
    public void sendCommand(APDUListener listener) {
        connection.addAPDUListener(listener);
    }

    @Override
    public boolean handleException(Exception e) {
        // The connection that carries the APDUs decides this, not the PassportService.
        return connection.isConnectionLost(e);
    }

    @Override
    public boolean isSecureMode() {
        // This is the PassportService's open state, which ensureConnected sets by calling open.
        return service.isOpen();
    }

    @Override
    public void ensureConnected() throws CardServiceException {
        service.open();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU capdu) throws CardServiceException {
        return service.transmit(capdu);
    }

    @Override
    public AAResult doActiveAuthentication(PublicKey key, String digestAlgorithm, String signatureAlgorithm, byte[] challenge)
            throws CardServiceException {
        return service.doAA(key, digestAlgorithm, signatureAlgorithm, challenge);
    }

    @Override
    public BACResult doBasicAccessControl(AccessKeySpec key) throws CardServiceException {
        return service.doBAC(key);
    }

    @Override
    public EACCAResult doChipAuthentication(BigInteger keyId, String oid, String publicKeyOid, PublicKey publicKey)
            throws CardServiceException {
        return service.doEACCA(keyId, oid, publicKeyOid, publicKey);
    }

    @Override
    public PACEResult doPace(AccessKeySpec key, String oid, AlgorithmParameterSpec params) throws CardServiceException {
        return service.doPACE(key, oid, params);
    }

    /**
     * This keeps the parameter id, whereas the base class's fallback drops it and runs the
     * three-argument PACE.
     */
    @Override
    public PACEResult doPace(AccessKeySpec key, String oid, AlgorithmParameterSpec params, BigInteger parameterId)
            throws CardServiceException {
        return service.doPACE(key, oid, params, parameterId);
    }

    @Override
    public CardFileInputStream readBinary(int maxBlockSize, short fileId) throws CardServiceException {
        // jmrtd takes the file id first and the block size second, the reverse of this method's
        // parameter order.
        return service.getInputStream(fileId, maxBlockSize);
    }

    @Override
    public SecureMessagingWrapper currentSessionKey() {
        return service.getWrapper();
    }

    @Override
    public void selectApplet(boolean maskedAppletAid) throws CardServiceException {
        service.sendSelectApplet(maskedAppletAid);
    }

    @Override
    public void closeSession() {
        // Only the PassportService is closed here; the connection field is not touched directly.
        service.close();
    }
}
