/*
 * Carries a product and unit-of-measure pair together with an integer result code. A code of -1
 * means success, and getNumberOfFounded returns the code negated, so -1 gives 1 and 3 gives -3.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;

public class ProductUOMPairObj {

    private Product product;
    private UOM uom;
    int errorCode=1;

    public ProductUOMPairObj(Product product, UOM uom,int code) {
        this.product = product;
        this.uom = uom;
        this.errorCode=code;

    }

    public Product getProduct() {
        return product;
    }


    public UOM getUom() {
        return uom;
    }

    public boolean isSuccess(){
        return errorCode==-1;
    }
    public int getNumberOfFounded(){
        return 0-errorCode;
    }
}
