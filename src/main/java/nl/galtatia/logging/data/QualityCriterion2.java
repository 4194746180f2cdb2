/*
 * One quality check's result string and whether it is required; both fields are final, so
 * instances are immutable.
 */
package nl.galtatia.logging.data;

import lombok.Data;

@Data
/**.
 * QualityCriterion model
 */
public final class QualityCriterion2 {

    private final Boolean required;
    private final String result;

    /**
     * Arguments are result then required, the reverse of the field order.
     */
    public QualityCriterion2(String result, Boolean required) {
        this.required = required;
        this.result = result;
    }
}
