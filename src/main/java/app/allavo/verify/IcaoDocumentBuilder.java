package app.allavo.verify;

import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import datagroup.CDG1File;
import datagroup.ComFile;
import lds.DG1File;
import datagroup.Holder;
import datagroup.NationalityFile;
import datagroup.PDG1File;

import nl.galtatia.mrtd.model.ICAODocumentContent;
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder;

/**
 * Each with... call returns a new builder, so the field must be reassigned every time.
 */
public final class IcaoDocumentBuilder
{
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

    public Holder documentField;
    public final boolean initialized;
    public DG1File issuerField;
    public ComFile nameField;
    public PDG1File dateField;

    public NationalityFile nationalityField;
    public CDG1File sexField;
    public final SimpleDateFormat dateFormat;
    public ICAODocumentContentBuilder builder;

    public IcaoDocumentBuilder()
    {
        final ICAODocumentContent emptyStorage = new ICAODocumentContent();
        builder = new ICAODocumentContentBuilder(emptyStorage);
        initialized = true;
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * Sets the holder name and, where the MRZ name allows it, the primary and secondary identifiers.
     */
    public final void setHolderName(final String identityData, final String nameData, final String mrzName)
    {
        // mrzName must not be null. Without any '<' it is stored as the name unchanged, and no
        // identifiers are set.
        if (!mrzName.contains("<"))
        {
            builder = builder.withNameOfHolder(mrzName);
            return;
        }

        final String basicName = identityData == null ? "" : identityData;
        // Puts the identity name into MRZ form. For example, "Doe, John" gives "DOE<<JOHN". Null
        // or empty identity data gives "", which every MRZ name starts with.
        final String nonTransliteratedName = basicName.toUpperCase().replace(", ", "  ").trim().replace(" ", "<");
        String involvement = nameData;

        builder = builder.withNameOfHolder(MrtdFormatter.formatName(mrzName, false));
        // With nameData null, identifiers are always set. Otherwise they are set only when
        // nameData does not end in '<' and the MRZ starts with the converted name.
        if ((involvement != null) && (involvement.endsWith("<") || !mrzName.startsWith(nonTransliteratedName)))
        {
            return;
        }

        involvement = MrtdFormatter.formatName(mrzName.split("<<")[0], true);
        // The offset relies on formatting keeping the length. For example, "DOE<<JOHN<PAUL" gives
        // primary "DOE" and secondary "JOHN PAUL".
        final String secondaryIdentifier = MrtdFormatter.formatName(mrzName.substring(involvement.length()), true);
        builder = builder.withPrimaryIdentifier(involvement).withSecondaryIdentifier(secondaryIdentifier);
    }
}
