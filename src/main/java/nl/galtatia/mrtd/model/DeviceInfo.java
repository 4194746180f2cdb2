/*
 * Holds descriptive properties of a device (brand, manufacturer, model, platform, OS version,
 * extended-length APDU support and maximum transceive length) on top of the Timestamped base. Each
 * property is a nullable object, so an unknown value stays null instead of becoming a default.
 * equals and hashCode both combine the superclass result with all seven properties, which keeps
 * the two consistent.
 */
package nl.galtatia.mrtd.model;

public class DeviceInfo extends Timestamped<DeviceInfo> {

	private static final long serialVersionUID = 1L;

	private String brand;
	private Boolean extendedLengthApduSupported;
	private String manufacturer;
	private Integer maxTransceiveLength;
	private String model;
	private String OSVersion;
	private String platform;

	public DeviceInfo () {
		// Passes its own class to the Timestamped constructor.
		super(DeviceInfo.class);
	}

	/**
	 * Runs the no-argument constructor first, so the base is set up before the timestamp is stored
	 * through the inherited setter.
	 */
	public DeviceInfo (long timestamp) {
		this();
		setTimestamp(timestamp);
	}

	/**
	 * Checks identity, then superclass equality, then an exact class match, so a subclass instance
	 * never equals a plain DeviceInfo. Two null properties count as equal; one null and one set do
	 * not.
	 */
	@Override
	public boolean equals (Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceInfo other = (DeviceInfo) obj;
		if (OSVersion == null) {
			if (other.OSVersion != null)
				return false;
		} else if (!OSVersion.equals(other.OSVersion))
			return false;
		if (brand == null) {
			if (other.brand != null)
				return false;
		} else if (!brand.equals(other.brand))
			return false;
		if (extendedLengthApduSupported == null) {
			if (other.extendedLengthApduSupported != null)
				return false;
		} else if (!extendedLengthApduSupported.equals(other.extendedLengthApduSupported))
			return false;
		if (manufacturer == null) {
			if (other.manufacturer != null)
				return false;
		} else if (!manufacturer.equals(other.manufacturer))
			return false;
		if (maxTransceiveLength == null) {
			if (other.maxTransceiveLength != null)
				return false;
		} else if (!maxTransceiveLength.equals(other.maxTransceiveLength))
			return false;
		if (model == null) {
			if (other.model != null)
				return false;
		} else if (!model.equals(other.model))
			return false;
		if (platform == null) {
			if (other.platform != null)
				return false;
		} else if (!platform.equals(other.platform))
			return false;
		return true;
	}

	public String getBrand () {
		return brand;
	}

	public Boolean getExtendedLengthApduSupported () {
		return extendedLengthApduSupported;
	}

	public String getManufacturer () {
		return manufacturer;
	}

	public Integer getMaxTransceiveLength () {
		return maxTransceiveLength;
	}
	
	public String getModel () {
		return model;
	}

	public String getOSVersion () {
		return OSVersion;
	}

	public String getPlatform () {
		return platform;
	}

	@Override
	public int hashCode () {
		final int prime = 31;
		// Starts from the superclass hash and folds in each property with the usual multiply-by-31
		// step, counting null as 0. It uses the same properties that equals compares.
		int result = super.hashCode();
		result = prime * result + ((OSVersion == null) ? 0 : OSVersion.hashCode());
		result = prime * result + ((brand == null) ? 0 : brand.hashCode());
		result = prime * result + ((extendedLengthApduSupported == null) ? 0 : extendedLengthApduSupported.hashCode());
		result = prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
		result = prime * result + ((maxTransceiveLength == null) ? 0 : maxTransceiveLength.hashCode());
		result = prime * result + ((model == null) ? 0 : model.hashCode());
		result = prime * result + ((platform == null) ? 0 : platform.hashCode());
		return result;
	}

	public void setBrand (String brand) {
		this.brand = brand;
	}

	public void setExtendedLengthApduSupported (Boolean extendedLengthApduSupported) {
		this.extendedLengthApduSupported = extendedLengthApduSupported;
	}

	public void setManufacturer (String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setMaxTransceiveLength (Integer maxTransceiveLength) {
		this.maxTransceiveLength = maxTransceiveLength;
	}

	public void setModel (String model) {
		this.model = model;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the field without needing this.
	 */
	public void setOSVersion (String oSVersion) {
		OSVersion = oSVersion;
	}

	public void setPlatform (String platform) {
		this.platform = platform;
	}

	@Override
	public String toString () {
		return "DeviceInfo [brand=" + brand
				+ ", extendedLengthApduSupported=" + extendedLengthApduSupported
				+ ", manufacturer=" + manufacturer
				+ ", maxTransceiveLength=" + maxTransceiveLength
				+ ", model=" + model
				+ ", OSVersion=" + OSVersion
				+ ", platform=" + platform
				+ "]";
	}
}
