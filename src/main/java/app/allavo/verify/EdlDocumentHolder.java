package app.allavo.verify;

import java.util.logging.Logger;

import datagroup.ComFile;
import lds.DG11File;
import lds.DG12File;
import edl.EdlComFile;
import edl.FlagsRecord;
import edl.HashChecker;

import nl.galtatia.mrtd.model.EDLDocumentContent;
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder;

/**
 * Mutable holder. Callers fill the public fields, and the builder starts from an empty
 * EDLDocumentContent.
 */
public final class EdlDocumentHolder
{
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

    public EdlComFile accessControlHandler;
    public FlagsRecord certificateChecker = null;
    public HashChecker chipAuthHandler = null;
    public ComFile verifier;
    public DG11File passiveAuthHandler;
    public DG12File dataGroupHandler;
    public EDLDocumentContentBuilder contentBuilder;
    /**
     * The only constructor sets this to true, so it is never false.
     */
    public final boolean active;

    public EdlDocumentHolder()
    {
        contentBuilder = new EDLDocumentContentBuilder(new EDLDocumentContent());
        active = true;
    }
}
