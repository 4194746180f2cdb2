package nl.galtatia.mrtd.model;

import java.io.Serializable;

public class GaltaTia implements Serializable {
}
