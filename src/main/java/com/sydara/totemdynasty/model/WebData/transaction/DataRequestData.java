/*
 * Three package-private strings with no constructor; only same-package code or reflection sets
 * them.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

public class DataRequestData {
    String super_group_uuid;
    String uuid;
    String ref_code;
}
