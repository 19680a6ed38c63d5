/*
 * Named category with an id, a status, an optional root product and a list of products. Products
 * are added one at a time and removed either by code or by object reference.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.util.ArrayList;

public class Must_Have_Category {
    long id;
    String name;
    Product rootProduct;

    public void setRootProduct(Product rootProduct) {
        this.rootProduct = rootProduct;
    }

    public Product getRootProduct() {
        return rootProduct;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    int status;

    ArrayList<Product> mustHaveProduct;

    /**
     * The product list starts empty, and rootProduct stays null until setRootProduct is called.
     */
    public Must_Have_Category(long id,String name,int status){
        this.id = id;
        this.status = status;
        this.name = name;
        mustHaveProduct = new ArrayList<>();
    }

    /**
     * Removes every entry whose code equals productCode. i steps back after each removal, so the
     * element that shifts into slot i is still checked. For example, codes A, A, B leave only B. A
     * listed product whose getCode returns null throws.
     */
    public void removeOneProductWithProductCode(String productCode)
    {
        for(int i = 0;i<mustHaveProduct.size();i++)
        {
            if(mustHaveProduct.get(i).getCode().equals(productCode))
            {
                mustHaveProduct.remove(i);
                i--;
            }
        }
    }

    /**
     * Matches by reference (==), not equals, so an equal but separate Product object is not
     * removed.
     */
    public void removeOneProductWithProduct(Product product)
    {
        for(int i = 0;i<mustHaveProduct.size();i++)
        {
            if(mustHaveProduct.get(i) == product)
            {
                mustHaveProduct.remove(i);
                i--;
            }
        }
    }

    public void addOneProduct(Product product)
    {
        mustHaveProduct.add(product);
    }

    /**
     * Stores the caller's list itself, so later add and remove calls change that same list.
     */
    public void setMustHaveProduct(ArrayList<Product> mustHaveProduct) {
        this.mustHaveProduct = mustHaveProduct;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Product> getMustHaveProduct() {
        return mustHaveProduct;
    }

    public int getStatus() {
        return status;
    }
}
