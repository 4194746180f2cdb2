/*
 * Adapts one IsoDep tag to the scuba CardService lifecycle: open connects and marks the session
 * started, transmit passes each command's bytes to transceive and wraps the reply, and close
 * releases the tag. isOpen asks the tag whether it is still connected and rewrites the inherited
 * state field to match, so state follows the tag rather than only the last open or close call.
 */
package card;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

/**
 * The connection to the document chip over Android's ISO-DEP tag technology, as a scuba card
 * service: the card services of the reader (jmrtd's PassportService, the eDL session) send their
 * command APDUs through it, and every exchange is reported to the APDU listeners.
 */
public class CardConnection extends CardService {

    public final IsoDep isoDep;
    private int apduCount;

    public CardConnection(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() throws CardServiceException {
        // Returns at once when the tag is already connected, so a second open does not reconnect.
        if (isOpen()) {
            return;
        }
        try {
            isoDep.connect();
            // connect can return without throwing yet leave the tag unconnected; that case fails
            // the same way as an IOException.
            if (!isoDep.isConnected()) {
                throw new CardServiceException("Failed to connect");
            }
            state = SESSION_STARTED_STATE;
        } catch (IOException e) {
            throw new CardServiceException("Failed to connect", e);
        }
    }

    @Override
    public boolean isOpen() {
        if (isoDep.isConnected()) {
            state = SESSION_STARTED_STATE;
            return true;
        }
        state = SESSION_STOPPED_STATE;
        return false;
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            if (!isoDep.isConnected()) {
                throw new CardServiceException("Not connected");
            }
            byte[] response = isoDep.transceive(command.getBytes());
            // A response APDU must hold at least the two status bytes SW1 and SW2, so a null or
            // shorter reply is rejected before ResponseAPDU is built.
            if (response == null || response.length < 2) {
                throw new CardServiceException("Failed response");
            }
            ResponseAPDU responseAPDU = new ResponseAPDU(response);
            // Pre-increment numbers the exchanges from 1 for each connection object: the first
            // command is reported as 1, the second as 2.
            notifyExchangedAPDU(new APDUEvent(this, "ISODep", ++apduCount, command, responseAPDU));
            return responseAPDU;
        } catch (IOException e) {
            throw new CardServiceException("Could not transmit the command APDU", e);
        }
    }

    @Override
    public byte[] getATR() {
        byte[] historicalBytes = isoDep.getHistoricalBytes();
        // A type A tag gives historical bytes; a type B tag gives null there, so its higher-layer
        // response is used instead.
        return historicalBytes != null ? historicalBytes : isoDep.getHiLayerResponse();
    }

    @Override
    public boolean isExtendedAPDULengthSupported() {
        return isoDep.isExtendedLengthApduSupported();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // Closing a lost tag fails; the connection is gone either way.
        }
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        // Walks the whole cause chain, so a TagLostException that transmit has wrapped in a
        // CardServiceException is still recognised as a lost connection.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof TagLostException) {
                return true;
            }
        }
        return false;
    }
}
