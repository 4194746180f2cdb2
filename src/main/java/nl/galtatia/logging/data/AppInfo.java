package nl.galtatia.logging.data;

import java.io.Serializable;

/** The calling app in a log message. */
public final class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packageName;
    private String appVersion;
    private String customerName;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }

    @Override
    public String toString() {
        return "App(packageName=" + packageName + ", appVersion=" + appVersion + ", customerName=" + customerName + ")";
    }
}
