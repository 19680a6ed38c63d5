/*
 * Printer reached over a network: passes printer type 1 to Printer and stores the IP address,
 * network name and ipMode given to the constructor, exposing each through a getter only.
 */
package com.sydara.totemdynasty.model.Printer;

public class NetworkPrinter extends Printer {
    private String ipAddress;
    private String networkName;
    private int ipMode;
    private boolean enabled;

    public NetworkPrinter(String ip, String networkName, int ipMode) {
        super(1);
        this.ipAddress = ip;
        this.networkName = networkName;
        this.ipMode = ipMode;
    }
    public String getIpAddress() {
        return this.ipAddress;
    }
    public String getNetworkName() {
        return this.networkName;
    }
    public int getIpMode() {
        return this.ipMode;
    }

}
