/*
 * Holds the settings the MRZ scanner ran with as nullable values that stay null until set; each
 * setter overwrites one field and nothing is checked.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

/**
 * The settings the MRZ scanner ran with in a session (correctness criterion, diligence, focus and
 * scale mode, the MRZ sizes looked for). An unset value is null.
 */
public class OCRConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean defaultCorrectnessCriterionUsed;
    /**
     * A nullable Integer; unboxing an unset value throws NullPointerException.
     */
    private Integer diligence;
    private String focusMode;
    private String scaleMode;
    /**
     * Stored as passed, without a copy, so the caller's list and this one are the same object and
     * changes to either show in both.
     */
    private List<Dimension> allowedSizes;

    public Boolean getDefaultCorrectnessCriterionUsed() {
        return defaultCorrectnessCriterionUsed;
    }

    public void setDefaultCorrectnessCriterionUsed(Boolean defaultCorrectnessCriterionUsed) {
        this.defaultCorrectnessCriterionUsed = defaultCorrectnessCriterionUsed;
    }

    public Integer getDiligence() {
        return diligence;
    }

    public void setDiligence(Integer diligence) {
        this.diligence = diligence;
    }

    public String getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public String getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(String scaleMode) {
        this.scaleMode = scaleMode;
    }

    public List<Dimension> getAllowedSizes() {
        return allowedSizes;
    }

    public void setAllowedSizes(List<Dimension> allowedSizes) {
        this.allowedSizes = allowedSizes;
    }
}
