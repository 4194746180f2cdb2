package nl.galtatia.mrtd.model;

import java.io.Serializable;

public class DocumentMetadata implements Serializable {
}
