package com.sydara.totemdynasty.model.BasicData;

/**
 * Base of every record that is identified by a business code (customer, product, tax code, ...).
 */
public abstract class CodedModel {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
