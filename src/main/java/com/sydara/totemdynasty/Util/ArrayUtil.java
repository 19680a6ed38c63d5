/*
 * Mostly linear searches over the app's model lists. Each search walks its list from the start and
 * returns a boolean, an index, an element or a product/unit pair, falling back to false, -1, null
 * or a pair of nulls when nothing matches. The class keeps no state. Matching rules differ per
 * method: exact equals, trimmed, trimmed and upper-cased, or lower-cased. fromObjToHolder is the
 * one non-search helper and wraps list elements for selection.
 */
package com.sydara.totemdynasty.Util;

import com.sydara.totemdynasty.model.BasicData.CodedModel;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myapplication.Bill.model.ProductUOMPairObj;

import java.util.ArrayList;

public final class ArrayUtil {

    public static boolean codeExists(ArrayList<Product> list, String code){
        // Each Product is walked as a CodedModel; the match is exact and case-sensitive, and the
        // first hit ends the loop.
        for (CodedModel model: list){
            if (model.getCode().equals(code))
                return true;
        }
        return false;
    }

    public static TaxCode getGSTTax(ArrayList<TaxCode> taxcodeList, String matchTaxCode){
        for (TaxCode taxCode : taxcodeList){
            // Both sides are trimmed and upper-cased, so " gst " matches "GST"; the first match in
            // list order is returned.
            if (taxCode.getCode().trim().toUpperCase().equals(matchTaxCode.trim().toUpperCase()))
                return taxCode;
        }
        return null;
    }

    public static int getTaxIndex(ArrayList<TaxCode> taxCodeList, String code){
        for (int i = 0; i < taxCodeList.size(); i++){
            if (taxCodeList.get(i).getCode().equals(code))
                return i;
        }
        return -1;
    }

    public static ProductUOMPairObj getProductAndUOMByBarCode(ArrayList<Product> products, String barcode){
        int i = 0;
        // Callers get this pair of nulls with 0 when no unit barcode matches.
        ProductUOMPairObj item = new ProductUOMPairObj(null, null, 0);
        for (Product product : products){
            for (UOM uom : product.getUomList()){
                // A blank unit barcode is skipped even when the searched barcode is blank too.
                // Every match replaces item, so the last match in list order wins, and its third
                // value is minus the match count: with two matching units the result holds the
                // second unit and -2.
                if (uom.getBarCode().trim().equals(barcode.trim())){
                    if (!uom.getBarCode().trim().isEmpty()){
                        i = i + 1;
                        item = new ProductUOMPairObj(product, uom, 0-i);
                    }
                }
            }
        }

        return item;
    }

    public static <T> ArrayList<SelectionModelHolder<T>> fromObjToHolder(ArrayList<T> objList, boolean needEmpty){
        ArrayList<SelectionModelHolder<T>> arrayList = new ArrayList<>();
        // With needEmpty set, a holder from the no-argument constructor goes first, ahead of one
        // holder per element in list order.
        if (needEmpty)
            arrayList.add(new SelectionModelHolder<T>());
        for (T t : objList){
            arrayList.add(new SelectionModelHolder<T>(t));
        }
        return arrayList;
    }

    public static boolean codeExist_String(ArrayList<String> strings, String code, boolean addtoList){
        for (String str : strings){
            // Case is ignored via toLowerCase; when absent and addtoList is set, code is appended
            // as given, so a repeat call with the same code then returns true.
            if (str.toLowerCase().equals(code.toLowerCase()))
                return true;
        }
        if (addtoList)
            strings.add(code);
        return false;
    }

    public static boolean codeExist(ArrayList<ItemCategory> StringList, String code) {
        for (ItemCategory itemCategory : StringList){
            // Trimmed on both sides but still case-sensitive, unlike codeExist_String.
            if (itemCategory.getCode().trim().equals(code.trim()))
                return true;
        }
        return false;
    }

    public static int getIndexofAString(ArrayList<String> list, String str){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).equals(str)){
                return i;
            }
        }
        return -1;
    }

    public static <E extends CodedModel> E getElementWithCode(ArrayList<E> codedModuleNodeList, String matchCode){
        for (E codedModuleEntry : codedModuleNodeList){
            if (codedModuleEntry.getCode().equals(matchCode))
                return codedModuleEntry;
        }
        return null;
    }

    public static int getIndex(ArrayList<MultiPriceClass_Customer> list, String... identifier){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).isIdentified(identifier))
                return i;
        }
        return -1;
    }

    public static int getIndexCategory(ArrayList<MultiPriceClass_Category> list, String... identifier){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).isIdentified(identifier))
                return i;
        }
        return -1;
    }

}
