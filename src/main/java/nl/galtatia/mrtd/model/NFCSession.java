package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The state of the chip read in a session.
 */
public class NFCSession implements Serializable {

    public NFCSession copy() {
        return new NFCSession();
    }
}
