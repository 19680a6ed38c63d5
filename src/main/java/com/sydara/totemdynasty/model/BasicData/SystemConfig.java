/*
 * Holds four configuration strings, all set together by the constructor and each readable and
 * replaceable through its own getter and setter. Nothing here checks or transforms them.
 */
package com.sydara.totemdynasty.model.BasicData;

public class SystemConfig {
    String UUID;
    String PARSE;
    String PASSWORD;
    String DEFAULTCUSCODE;

    /**
     * Stores each argument as given, null included, in the same order as the fields.
     */
    public SystemConfig(String UUID, String PARSE, String PASSWORD, String DEFAULTCUSCODE) {
        this.UUID = UUID;
        this.PARSE = PARSE;
        this.PASSWORD = PASSWORD;
        this.DEFAULTCUSCODE = DEFAULTCUSCODE;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPARSE() {
        return PARSE;
    }

    public void setPARSE(String PARSE) {
        this.PARSE = PARSE;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getDEFAULTCUSCODE() {
        return DEFAULTCUSCODE;
    }

    public void setDEFAULTCUSCODE(String DEFAULTCUSCODE) {
        this.DEFAULTCUSCODE = DEFAULTCUSCODE;
    }
}
