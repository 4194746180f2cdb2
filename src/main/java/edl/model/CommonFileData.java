/*
 * Serializable value object with two string fields. Lombok generates setters but no getters, and
 * generates equals and hashCode over both fields.
 */
package edl.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public final class CommonFileData implements Serializable {

    private static final long serialVersionUID = 993715L;

    private String LDSVersion;
    private String tagList;

    @Override
    public String toString() {
        // Labels the output with a fixed tag rather than the class name, and null fields print as
        // "null".
        return "EDLEFCOM(LDSVersion=" + LDSVersion + ", tagList=" + tagList + ")";
    }

}
