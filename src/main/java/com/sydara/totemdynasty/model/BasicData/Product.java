/*
 * Holds one sellable item with its pricing, stock, tax data and units of measure, and writes
 * itself and those units to the local database. Price, cost and unit come from the base unit when
 * one is set, and otherwise from the item's own fields. setUOMList picks the base, sales and
 * return units from the list's flags, and the sales and return getters fall back to the base unit.
 * replaceEntry rewrites the item row, then deletes and reinserts the unit rows for the item code.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * As a Comparator, the instance's own fields play no part: compare looks only at its two arguments
 * and orders them by storage.
 */
public class Product extends SyncCodeModel implements Comparator<Product>, Serializable {
    long id;
    String name;
    String Description;
    BigDecimal storage = BigDecimal.ZERO;
    TaxCode taxCode;
    /**
     * Stored as an int, and replaceEntry writes it as true only when it equals 1.
     */
    int gstInclusive = 0;
    String barCode;
    double cost = 0;
    String categoryCode="DEFAULT";
    /**
     * Defaults to the moment the object is built.
     */
    Date createAt = Calendar.getInstance().getTime();
    boolean selected = false;
    double selectNum = 0.0;
    private int sequence =0;
    private String imageName= "---";
    TaxCode sstTaxCode;
    String taxCodeString;

    BigDecimal price;
    String unit;

    public void setCost(double cost) {
        this.cost = cost;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Lazily falls back to the base unit and keeps it, so if no base unit is set yet this still
     * returns null.
     */
    public UOM getReturnUOM() {
        if(returnUOM==null){
            returnUOM = baseUOM;
        }
        return returnUOM;
    }

    UOM returnUOM;

    public String getTaxCodeString() {
        return taxCodeString;
    }

    public void setTaxCodeString(String taxCodeString) {
        this.taxCodeString = taxCodeString;
    }

    public double getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(double selectNum) {
        this.selectNum = selectNum;
    }

    /**
     * Leaves the unit list empty, so until setUOMList runs, getPrice, getUnit and getCost return
     * the values given here and the cost field.
     */
    public Product(long id, String name, String code, String des, String unit, BigDecimal price, String barCode, BigDecimal storage, int gstInclusive){

        this.setCode(code);
        this.id = id;
        this.name = name;
        this.Description =des ;
        this.unit = unit;
        this.price = price;
        this.barCode = barCode;
        this.storage = storage;
        this.gstInclusive = gstInclusive;


    }
    public UOM getSalesUOM() {
        if(salesUOM==null){
            salesUOM = baseUOM;
        }
        return salesUOM;
    }

    UOM salesUOM;

    public UOM getBaseUOM() {
        return baseUOM;
    }

    UOM baseUOM;

    public ArrayList<UOM> getUomList() {
        return uomList;
    }

    ArrayList<UOM> uomList= new ArrayList<>();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public TaxCode getSstTaxCode() {
        return sstTaxCode;
    }

    public void setSstTaxCode(TaxCode sstTaxCode) {
        this.sstTaxCode = sstTaxCode;
    }

    /**
     * When baseUOM is null the call throws and the catch converts the cost field instead. Going
     * through Double.toString turns 2.5 into exactly 2.5, rather than the long binary expansion
     * that new BigDecimal(double) gives for values like 0.1.
     */
    public BigDecimal getCost() {
        try{
           return baseUOM.getCost();
        }catch (Exception e){
            return new BigDecimal(Double.toString(cost));
        }


    }

    /**
     * When several units carry the same flag, the last one in the list wins, because each match
     * overwrites the field.
     */
    public void setUOMList(ArrayList<UOM> uomList) {
        this.uomList = uomList;
        for (UOM uom: uomList){
            if(uom.isBase()) this.baseUOM = uom;
            if(uom.isReturnDefault()) this.returnUOM = uom;
            if(uom.isSalesDefault()) this.salesUOM = uom;
        }
        // fall back to the first UOM; an empty list leaves them unset
        try{
            if(baseUOM==null) baseUOM=this.uomList.get(0);
            if(returnUOM==null) returnUOM=this.uomList.get(0);
            if(salesUOM==null) salesUOM=this.uomList.get(0);
        }catch (Exception e){

        }
    }

    public void setGstInclusive(int gstInclusive) {
        this.gstInclusive = gstInclusive;
    }

    public int getGstInclusive() {
        return gstInclusive;
    }

    public BigDecimal getStorage() {
        return storage;
    }

    public void setStorage(BigDecimal storage) {
        this.storage = storage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns the base unit's price whenever a base unit exists, even if that price is null; only
     * a missing base unit falls back to the constructor price.
     */
    public BigDecimal getPrice() {
        try{
            return baseUOM.getPrice();
        }catch (Exception e){
            return price;
        }
    }



    public String getUnit() {
        try{
            return baseUOM.getUom();
        }catch (Exception e){
            return unit;
        }
    }

    public TaxCode getGSTCode() {
        return taxCode;
    }

    public void setTaxCode(TaxCode taxCode) {
        this.taxCode = taxCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    @Override
    public int compare(Product product, Product t1) {
        if(product.getStorage().compareTo(t1.getStorage())>0){
            return 1;
        }else if(product.getStorage().compareTo(t1.getStorage())==0){
            return 0;
        }else{
            return -1;
        }

    }

    /**
     * Does a linear, case-sensitive match on the unit name and returns null when no unit in the
     * list matches.
     */
    public UOM getUOMByString(String uom){
        for (UOM temp:  getUomList()){
            if(temp.getUom().equals(uom)) return temp;
        }
        return null;
    }

    @Override
    public void replaceEntry(Context context) {
        // The category update runs with this item's category code before the item row is written.
        ItemCategoryDAO categoryDAO = new ItemCategoryDAO(context);
        categoryDAO.updateCategoryItemNumber(getCategoryCode());
        categoryDAO.close();
        ProductDAO productDAO = new ProductDAO(context);
        // The row takes the price and cost fields directly, not the base unit's values, while the
        // unit comes from getUnit and so from the base unit when one is set. The tax code string
        // is passed twice, and the modify time is formatted back to text.
        productDAO.replaceEntry(this.name, this.getCode(), this.getDescription(),  this.getUnit(), this.price.toPlainString(),
                this.getTaxCodeString(),this.barCode,gstInclusive == 1, cost+"", categoryCode,
                this.getTaxCodeString(), StrProcess.formatTimeSec(this.getTimeModel().getModify_time()));
        // Deleting every unit row for this code before the loop makes the stored units match
        // uomList exactly, so units removed from the list are dropped.
        productDAO.deleteUOM(this.getCode());
        for (UOM uom: uomList ) {
            // two-character flag: sales default, then return default
            String flags = "";
            // For example, sales default true and return default false gives "10".
            flags += uom.isSalesDefault()?"1":"0";
            flags += uom.isReturnDefault()?"1":"0";
            productDAO.replaceUOM(uom.getProductCode(), uom.getUom(), uom.isBase(), flags, uom.getRate(), uom.getPrice(),
                    uom.getCost(), uom.getBarCode(), uom.getLowestPrice());
        }
        productDAO.close();
    }
}
