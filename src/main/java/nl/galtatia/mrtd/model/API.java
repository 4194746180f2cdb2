package nl.galtatia.mrtd.model;

import java.io.Serializable;

public class API implements Serializable {
}
