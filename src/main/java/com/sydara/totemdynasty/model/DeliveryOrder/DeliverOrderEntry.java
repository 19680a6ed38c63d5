/*
 * Delivery-order line item: the constructor forwards every pricing, tax, unit and discount
 * argument unchanged to DocumentEntry, led by the fixed value 6, and the class adds an ID, code
 * and time that callers fill in afterwards through setters.
 */
package com.sydara.totemdynasty.model.DeliveryOrder;

import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.math.BigDecimal;
import java.util.Date;

public class DeliverOrderEntry extends DocumentEntry {
    /**
     * Stays -1 until setID stores another value; code starts empty and time starts null.
     */
    long ID=-1;
    String code="";
    Date time=null;
    public DeliverOrderEntry(BigDecimal quantity, BigDecimal price, boolean showExtraPrice, TaxCode taxCode, String sku, String barcode, String unit, int unitIndex, BigDecimal discount, int discountType, String name, BigDecimal cost, BigDecimal originalPrice, int originalPriceTaxStatus) {
        super(6,quantity, price, showExtraPrice, taxCode, sku, barcode, unit, unitIndex, discount, discountType, name, cost, originalPrice, originalPriceTaxStatus);
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
