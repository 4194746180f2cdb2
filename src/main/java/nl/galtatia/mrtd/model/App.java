/*
 * Describes the calling application by version, customer name and package name, on top of the
 * timestamp state kept by Timestamped. It is built empty and filled through setters. equals and
 * hashCode first defer to the base class and then add the three string fields.
 */
package nl.galtatia.mrtd.model;

public class App extends Timestamped<App> {
    private static final long serialVersionUID = 1L;

    private String appVersion;
    private String customerName;
    private String packageName;

    public App() {
        // Passes its own class token to Timestamped, which needs it for the App type.
        super(App.class);
    }

    /**
     * Calls this() first so the base class is set up with App.class before the timestamp is
     * assigned.
     */
    public App(long timestamp) {
        this();
        setTimestamp(timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        // The obj.getClass() call below is reached only after super.equals returned true, so the
        // base check must already reject null.
        if (!super.equals(obj)) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        App other = (App) obj;
        if (appVersion == null) {
            if (other.appVersion != null) { return false; }
        } else if (!appVersion.equals(other.appVersion)) { return false; }
        if (customerName == null) {
            if (other.customerName != null) { return false; }
        } else if (!customerName.equals(other.customerName)) { return false; }
        if (this.packageName == null) {
            if (other.packageName != null) { return false; }
        } else if (!this.packageName.equals(other.packageName)) { return false; }
        return true;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPackageName() { return packageName; }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the base class hash so that the state compared by super.equals also affects
        // this hash. Each string then adds 31 times the running value, with 0 for a null field.
        int result = super.hashCode();
        result = prime * result + (appVersion == null ? 0 : appVersion.hashCode());
        result = prime * result + (customerName == null ? 0 : customerName.hashCode());
        result = prime * result + (this.packageName == null ? 0 : this.packageName.hashCode());
        return result;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("App [")
                .append("appVersion=").append(appVersion)
                .append(", customerName=").append(customerName)
                .append(", packageName=").append(this.packageName)
                .append("]");
        return sb.toString();
    }
}
