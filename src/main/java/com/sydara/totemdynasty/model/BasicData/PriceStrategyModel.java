package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Keeps a list of pricing rules and picks the one that applies to a product, unit, customer and
 * quantity. getEntryList returns the live list, so callers fill it directly. getPriceEntry prefers
 * a rule for the given customer over a general rule and returns null when no rule matches.
 */
public class PriceStrategyModel {
    ArrayList<PriceStrategyEntry> entryList = new ArrayList<>();

    public ArrayList<PriceStrategyEntry> getEntryList() {
        return entryList;
    }

    /**
     * this function will return an priceEntry, which can be used to get the price;
     * @param productCode
     * @param UomCode
     * @param customerCode
     * @param quantity
     * @return if no satisfied Entry, then will return null;
     */
    public PriceStrategyEntry getPriceEntry (String productCode, String UomCode, String customerCode, BigDecimal quantity){
        // Among entries whose product, unit and quantity range match, the first one with the same
        // customer code wins at once. Otherwise the first entry without customerSetted is kept as
        // a fallback, and a later entry with the same customer code replaces it. For example, with
        // a general rule G and a rule C1 for customer C1 over the same range: C1 returns C1, C2
        // returns G.
        PriceStrategyEntry resultEntry = null;
        for (PriceStrategyEntry entry : entryList){
            // productCode, UomCode and quantity must be non-null, and so must the bounds of any
            // entry with matching codes.
            if (productCode.equals(entry.getProductCode())){
                if (UomCode.equals(entry.getUomCode())){
                    if (quantity.compareTo(entry.getLowerBound())>=0) {
                        if (quantity.compareTo(entry.getUpperBound())<0){
                            if (resultEntry==null) {
                                // Called on the entry's customer code, so that code must be
                                // non-null for any entry that reaches this point.
                                if (entry.getCustomerCode().equals(customerCode)) {
                                    resultEntry = entry;
                                    break;
                                }
                                else{
                                    if (!entry.isCustomerSetted()){
                                        resultEntry = entry;
                                    }
                                }
                            }else{
                                if (!resultEntry.isCustomerSetted()) {
                                    // Only reached while holding a general fallback; an entry with
                                    // the same customer code takes priority and ends the search.
                                    if (customerCode.equals(entry.getCustomerCode())){
                                        resultEntry = entry;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return resultEntry;
    }




}
