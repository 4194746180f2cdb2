package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.Data;

/**
 * Device information for logging.
 */
@Data
public final class DeviceInfo2 implements Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = 894472L;

    /** Device's brand. */
    private String brand;
    /** Can the device use extended-length APDU's? */
    private Boolean extendedLengthApduSupported;
    /** Device's manufacturer. */
    private String manufacturer;
    /** Reported maximum length of APDU's. */
    private Integer maxTransceiveLength;
    /** Device model. */
    private String model;
    /** Device's OS version. */
    private String OSVersion;
    /** Device's platform. */
    private String platform;
    /** Can the device do Near-Field Communication at all? */
    private Boolean canReadNFC;

    @Override
    public String toString() {
        // The label omits the 2 of the class name, and null values print as null.
        return "DeviceInfo(brand=" + brand + ", extendedLengthApduSupported=" + extendedLengthApduSupported
                + ", manufacturer=" + manufacturer + ", maxTransceiveLength=" + maxTransceiveLength + ", model=" + model
                + ", OSVersion=" + OSVersion + ", platform=" + platform + ", canReadNFC=" + canReadNFC + ")";
    }

}
