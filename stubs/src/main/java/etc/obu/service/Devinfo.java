package etc.obu.service;

/**
 * Stand-in for the OBU Bluetooth SDK (etc.obu.service): the OBU's identity as getDevInfo fills it.
 */
public class Devinfo {
    private String mac = "";
    private String devid = "";
    private String contractid = "";
    private String blteethname = "";

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getContractid() {
        return contractid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public String getBlteethname() {
        return blteethname;
    }

    public void setBlteethname(String blteethname) {
        this.blteethname = blteethname;
    }
}
