/*
 * Holds no members; loading the class only looks up the package logger.
 */
package nl.galtatia.cert;

import java.util.logging.Logger;

public class CSCAMasterListVerifier {

    static {
        Logger.getLogger("nl.galtatia.cert");
    }

}
