package com.sydara.totemdynasty.model.BasicData;

/**
 * One row of the DIALOG table: a notice identified by its code. Type 1 is an alert (drawn in red);
 * status 1 means the notice is still shown, 3 that the user asked not to see it again.
 */
public class NotificationDialog {
    private String code;
    private int type;
    private String name;
    private int status;
    private String createdAt;

    public NotificationDialog(String code, int type, String name, int status, String createdAt) {
        this.code = code;
        this.type = type;
        this.name = name;
        this.status = status;
        this.createdAt = createdAt;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
