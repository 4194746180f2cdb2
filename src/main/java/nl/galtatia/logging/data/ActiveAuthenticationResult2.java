/*
 * Serializable result of one active-authentication exchange, pairing the AAConfig2 used with the
 * challenge and response bytes.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import lombok.Data;

@Data
/**.
 * ActiveAuthenticationResult model
 */
public final class ActiveAuthenticationResult2 implements Serializable {

    private static final long serialVersionUID = 929503L;
    private AAConfig2 AAConfig;
    private byte[] challenge;
    private byte[] response;
}
