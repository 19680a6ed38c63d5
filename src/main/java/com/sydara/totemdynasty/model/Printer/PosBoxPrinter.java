/*
 * Printer reached over HTTP with base type 2: getConnectionAddress joins the stored IP and port
 * strings into an http URL whose path is /hw_proxy/print_xml_receipt, rebuilt on every call.
 */
package com.sydara.totemdynasty.model.Printer;

public class PosBoxPrinter extends Printer {
    private String ipAddress;
    private String portNo;
    public PosBoxPrinter(String ip, String portNo) {
        super(2);
        this.ipAddress = ip;
        this.portNo = portNo;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPortNo() {
        return portNo;
    }

    public String getConnectionAddress(){
        return "http://"+ipAddress+":"+portNo+"/hw_proxy/print_xml_receipt";
    }
}
