/*
 * Serializable profile of a string's content: flags for character classes, letter case, MRZ
 * characters, diacritics and whitespace, plus a count, a presence flag and Unicode block and
 * script names.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import lombok.Data;

@Data
/**.
 * StringCharacteristics model
 */
public final class StringCharacteristics implements Serializable {

    private static final long serialVersionUID = 564960L;
    private Boolean allAlphaNummeric;
    private Boolean allDefinedCodePoints;
    private Boolean allLetterCharactersAreUpperCase;
    private Boolean allMRZ;
    private Boolean allUpperLowerCaseAZ;
    private Boolean containsAllASCII;
    private Boolean containsDiacritics;
    private Boolean containsMRZFiller;
    private Boolean containsWhitespace;
    /**
     * Boxed like the flags, so every field can be null while unset.
     */
    private Integer count;
    private Boolean present;
    private String UnicodeBlocks;
    private String unicodeScripts;
}
