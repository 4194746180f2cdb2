/*
 * Serializable holder of a method string, a SAI bit string and an Integer saiLength. Lombok
 * supplies setters and equals and hashCode over these three fields.
 */
package edl.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public final class SecurityAttributes implements Serializable {

    private static final long serialVersionUID = 82085L;

    private String method;
    private String saiBitString;
    private Integer saiLength;

    @Override
    public String toString() {
        return "EDLDG12(method=" + method + ", saiBitString=" + saiBitString + ", saiLength=" + saiLength + ")";
    }

}
