/*
 * Keeps the seven values of one licence category, set once in the constructor. There are no
 * setters, and equality is the default identity check, so two instances with equal values are
 * still different objects.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One vehicle category of a driving licence: its name and its dates of issue and expiry, each as
 * read (short form), parsed, and as shown.
 */
public class CategoryInfo implements Serializable {

    private final String category;
    /**
     * The short, full and interpreted forms are stored side by side as given; nothing here derives
     * one from another or checks that they agree.
     */
    private final String dateOfIssue;
    /**
     * The Date is kept and returned as the same object the constructor received.
     */
    private final Date fullDateOfIssue;
    private final String interpretedDateOfIssue;
    private final String dateOfExpiry;
    private final Date fullDateOfExpiry;
    private final String interpretedDateOfExpiry;

    public CategoryInfo(String category, String dateOfIssue, Date fullDateOfIssue, String interpretedDateOfIssue,
                        String dateOfExpiry, Date fullDateOfExpiry, String interpretedDateOfExpiry) {
        this.category = category;
        this.dateOfIssue = dateOfIssue;
        this.fullDateOfIssue = fullDateOfIssue;
        this.interpretedDateOfIssue = interpretedDateOfIssue;
        this.dateOfExpiry = dateOfExpiry;
        this.fullDateOfExpiry = fullDateOfExpiry;
        this.interpretedDateOfExpiry = interpretedDateOfExpiry;
    }

    public String getCategory() { return category; }
    public String getDateOfIssue() { return dateOfIssue; }
    public Date getFullDateOfIssue() { return fullDateOfIssue; }
    public String getInterpretedDateOfIssue() { return interpretedDateOfIssue; }
    public String getDateOfExpiry() { return dateOfExpiry; }
    public Date getFullDateOfExpiry() { return fullDateOfExpiry; }
    public String getInterpretedDateOfExpiry() { return interpretedDateOfExpiry; }
}
