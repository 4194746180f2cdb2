/*
 * Serializable wrapper around one Metadata object, with Lombok-generated accessors, equals,
 * hashCode and toString.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import lombok.Data;
import metadata.Metadata;

@Data
/**.
 *
 * Api model
 */
public final class Api implements Serializable {

    private static final long serialVersionUID = 599216L;

    private Metadata metadata;
}
