/*
 * Backs the dialog that edits one document entry. initialize copies the entry into editable
 * strings and selections, loads the product and its UOMs through ProductDAO and loads the tax
 * codes for the bill's tax mode. The dialog's setters change these fields, isFormatAccept checks
 * the numeric strings, and setSelectedUOM reprices the entry. The tax mode, customer and default
 * price are read through the activity's BasicModel, so its sub-models must be initialized first.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Bill.view.LayoutDocumentEntry;
import com.sydara.totemdynasty.myapplication.Bill.view.custome_view.DocEntryEditDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DocEditModel implements ModelInterface {

    Context ctx;
    Data d;
    static String TAG="DocEditModel";
    DocEntryEditDialog dialog;
    LayoutDocumentEntry layoutEntry;

//Default value Related
    //price Detaiil
    int discountType;

    //Value could Change Result
    UOM selectedUOM;
    TaxCode selectedTax;
    boolean inclusiveTax;
    int index;
    Product product;
    ArrayList<UOM> uomList;
    ArrayList<TaxCode> taxCodeList;
    String[] taxStringList;
    String priceStr, qtyStr;
    String discountStr;
    String remarkStr;



    public DocEditModel(DocEntryEditDialog dialog, LayoutDocumentEntry layoutEntry) {
        this.dialog = dialog;
        this.layoutEntry = layoutEntry;
        ctx = dialog.getActivity();
        d = (Data)dialog.getActivity().getApplication();

    }


    @Override
    public void initialize() {

        DocumentEntry entry = layoutEntry.getDocEntry();

        //Basic Info for index etc
        index = entry.getIndex();

        //Load Selected Product
        ProductDAO pdao = new ProductDAO(ctx);

        // The product is looked up by the entry's code, and its UOM list is used right after.
        product = pdao.getProductByCode(entry.getProductCode());
        pdao.close();

        //Load Simple Value String

        priceStr = StrProcess.processBigDecimal_Price(entry.getPrice(),2);
        qtyStr = entry.getQty().toString();
        //Load UOM related
        uomList = product.getUomList();
        // The first UOM whose name equals the entry's is selected.
        for (UOM uom : uomList) {
            if(uom.getUom().equals(entry.getUOM())) {
                selectedUOM = uom;
                break;
            }
        }

        //Load Discount value, type
        discountType = entry.getDiscountType();
        discountStr = entry.getDiscountValue().toPlainString();
        //Load remakr
        remarkStr = entry.getRemark();
        //Load Inclusive Tax Info
        inclusiveTax = entry.getTaxInclusive();

         // Load tax codes for the current tax mode
        taxCodeList = new ArrayList<TaxCode>();
        // Replaces the empty list created on the line above.
        taxCodeList = d.getTaxCodeListBasedOnTaxMode(dialog.getActivity().getModel().getBillModel().getTaxMode());
        generateTaxStringList();
        // With a non-zero tax mode, the entry's tax is matched by code string and left unchanged
        // if none matches. Mode 0 always uses Data's non-GST code.
        if(!(dialog.getActivity().getModel().getBillModel().getTaxMode()==0)){
            for (TaxCode code : taxCodeList) {
                Log.d(TAG,"Checking Tax "+code.getCode()+" = "+entry.getTaxCode().getCode());
                if(code.getCode().equals(entry.getTaxCode().getCode())) {
                    this.selectedTax = code;
                    break;
                }
            }
        }
        else{
            selectedTax = d.getNonGSTTaxCode();
        }



    }

    /**
     * Empty: all loading happens in initialize.
     */
    @Override
    public void assignValue() {

    }
    public void generateTaxStringList(){
        taxStringList = d.getTaxCodeDisplayingStringByTaxMode(dialog.getActivity().getModel().getBillModel().getTaxMode());
    }
    /**
     * Stores both values unchecked; isFormatAccept validates the string later.
     */
    public void setDiscountInfo(int type,String value){
        discountType = type;
        discountStr = value;
    }

    /**
     * Accepts whatever new BigDecimal accepts, such as "1e3", but not "NaN" or surrounding spaces.
     * A null value throws instead of returning false.
     */
    public boolean isFormat(String val){
        boolean isNumeric = true;
        try {
            new BigDecimal(val);
        } catch (NumberFormatException nfe) {
            isNumeric = false;
        }
        return  isNumeric;
    }
    /**
     * Returns the first failing field in the order price 1, quantity 2, discount 3, or 0 if all
     * parse. Price "12.5" with quantity "abc" gives 2 even if the discount is also bad.
     */
    public int isFormatAccept(){

        if(!isFormat(priceStr)){
            return 1;
        }
        else if(!isFormat(qtyStr)){
            return 2;
        }
        else if(!isFormat(discountStr)){
            return 3;
        }
        else return  0;
    }

    public int getIndex() {
        return index;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ArrayList<UOM> getUomList() {
        return uomList;
    }

    public void setUomList(ArrayList<UOM> uomList) {
        this.uomList = uomList;
    }

    public ArrayList<TaxCode> getTaxCodeList() {
        return taxCodeList;
    }

    public String[] getTaxStringList() {
        return taxStringList;
    }

    public TaxCode getSelectedTax() {
        return selectedTax;
    }

    public void setSelectedTax(TaxCode selectedTax) {
        this.selectedTax = selectedTax;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getQtyStr() {
        return qtyStr;
    }

    public void setQtyStr(String qtyStr) {
        this.qtyStr = qtyStr;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public void setDiscountStr(String discountStr) {
        this.discountStr = discountStr;
    }

    public String getRemarkStr() {
        return remarkStr;
    }

    public void setRemarkStr(String remarkStr) {
        this.remarkStr = remarkStr;
    }

    public UOM getSelectedUOM() {
        return selectedUOM;
    }

    /**
     * Changing the UOM overwrites any typed price with the DocumentModel default for the current
     * customer, product, UOM name, UOM price and quantity. An unparsable quantity such as "x"
     * passes zero.
     */
    public void setSelectedUOM(UOM selectedUOM) {
        this.selectedUOM = selectedUOM;
        BigDecimal qty = BigDecimal.ZERO;

        try {
            qty = new BigDecimal(qtyStr);
        } catch (Exception ex){
        }

        BigDecimal priceValue = dialog.getActivity().getModel().getDocumentModel().getDefaultPrice(dialog.getActivity().getModel().getCustomerMode().getCustomer(),product.getCode(),selectedUOM.getUom(),selectedUOM.getPrice(),qty);
        this.priceStr = StrProcess.processBigDecimal_Price(priceValue,2);

    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInclusiveTax() {
        return inclusiveTax;
    }

    public void setInclusiveTax(boolean inclusiveTax) {
        this.inclusiveTax = inclusiveTax;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }
    /**
     * Compares by identity, so only an object taken from taxCodeList is found. Any other TaxCode,
     * even one with the same code, gives -1.
     */
    public int getIndexOfTaxCode(TaxCode tax){
        for(int i=0;i<taxCodeList.size();++i){
            if(tax==taxCodeList.get(i)) return i;
        }
        return -1;
    }

    public LayoutDocumentEntry getLayoutEntry() {
        return layoutEntry;
    }
}
