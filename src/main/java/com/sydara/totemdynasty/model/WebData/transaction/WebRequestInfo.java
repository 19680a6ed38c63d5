/*
 * Two protected and two private fields, with no constructor or accessors in this class.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

public class WebRequestInfo {
    protected String super_group_uuid;
    protected String uuid;
    private int data_type;
    private String refCode;
}
