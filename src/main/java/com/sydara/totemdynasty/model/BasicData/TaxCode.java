package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.TaxDao;

import java.math.BigDecimal;

/**
 * A sales tax code of the GST table. The rate is a fraction (0.06 means 6%). The type tells the
 * kind of tax: 0 none, 1 GST, 3 SST.
 */
public class TaxCode extends SyncCodeModel {
    private BigDecimal rate;
    private int type;

    public TaxCode(String code, BigDecimal rate, int type) {
        super.setCode(code);
        this.rate = rate;
        this.type = type;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Updates the stored row with this code, or inserts it when there is none.
     */
    @Override
    public void replaceEntry(Context context) {
        TaxDao taxDao = new TaxDao(context);
        if (taxDao.updateTax(this, getCode()) == -2) {
            taxDao.createTax(this);
        }
        taxDao.close();
    }
}
