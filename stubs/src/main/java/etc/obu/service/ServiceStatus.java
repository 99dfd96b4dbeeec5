package etc.obu.service;

/**
 * Stand-in for the OBU Bluetooth SDK (etc.obu.service): outcome of a call, code 0 = success.
 */
public class ServiceStatus {
    private int serviceCode;
    private String serviceInfo;

    public ServiceStatus(int serviceCode, String serviceInfo) {
        this.serviceCode = serviceCode;
        this.serviceInfo = serviceInfo;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }
}
