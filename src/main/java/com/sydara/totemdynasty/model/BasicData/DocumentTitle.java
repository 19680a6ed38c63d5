/*
 * Computes a document's per-line and per-tax-code figures from its entries. setGstList supplies
 * the tax codes, and their positions index every per-code array; setEntryList supplies the
 * entries. processData must run after both: it fills the description and detail rows, the grouped
 * amounts, the rounding carries, the per-code totals, the document totals and the summary matrix.
 * Exclusive and inclusive entries take separate branches with their own grouping lists and
 * carries, then merge into the per-code lists. setValue pulls header data from another document,
 * and setToObj pushes processed results onto one, assigning the same list instances.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Building a statement as per the data received.
 */
public class DocumentTitle<T extends DocumentEntry> extends DocTitleBase {

    /**
     * Log tag shared by the Log calls in this class.
     */
    private static String TAG = "DocumentTitle";

    private BigDecimal paidAmount = BigDecimal.ZERO;

    private int paymentStatus= 0;

    private PaymentInfo payInfo = new PaymentInfo();

    private int taxMode = 0;

    /**
     * Set by processData: totalGross is the sum of pre-tax amounts over all tax codes, and
     * totalTax is the sum of their unrounded tax.
     */
    private BigDecimal totalGross = BigDecimal.ZERO;
    private BigDecimal totalTax  = BigDecimal.ZERO;
    /**
     * Not gross plus tax directly: processData formats each total through
     * StrProcess.processBigDecimal_Price and adds the parsed results.
     */
    private BigDecimal totalNet = BigDecimal.ZERO;


    /** item list
     * desc , qty, price
     *  product amount tax sub Total
     */
    ArrayList<String[]> productDiscriptionString=new ArrayList<String[]>();

    /**
     * One row per entry in entry order: price, quantity, pre-tax amount, tax, UOM. Column 2 is
     * pre-tax in both branches, and processData reads columns 2 and 3 back into the entry.
     */
    ArrayList<String[]> productDetailString= new ArrayList<String[]>();
    /**
     * codeList, amount and rateList are parallel lists for tax-exclusive entries, one slot per
     * distinct pair of tax code and rate.
     */
    ArrayList<String> codeList= new ArrayList<String>();
    ArrayList<BigDecimal> amount = new ArrayList<BigDecimal>();
    ArrayList<BigDecimal> rateList=new ArrayList<BigDecimal>();
    /**
     * Parallel lists for tax-inclusive entries, grouped by code and rate. taxAmountList_inclusive
     * holds the summed amounts including tax, and amountGrossInclusive holds those amounts with
     * the tax removed.
     */
    ArrayList<String> taxCodeList_inclusive = new ArrayList<String>();
    ArrayList<BigDecimal> taxAmountList_inclusive = new ArrayList<BigDecimal>();
    ArrayList<BigDecimal> amountGrossInclusive = new ArrayList<BigDecimal>();
    ArrayList<BigDecimal> rateList_inclusive = new ArrayList<BigDecimal>();

    // accumulated rounding error of the tax per tax code
    BigDecimal[] gstErrorList;
    /**
     * Same carry as gstErrorList, kept separately for inclusive entries; both arrays are indexed
     * by position in gstList.
     */
    BigDecimal[] gstErrorList_inclusive;

    /**
     * Indexed by position in gstList: pre-tax amount, tax and their sum per tax code, rebuilt by
     * processData.
     */
    private ArrayList<BigDecimal> overAllGrossList =new ArrayList<BigDecimal>();
    private ArrayList<BigDecimal> overAllTaxList =new ArrayList<BigDecimal>();
    private ArrayList<BigDecimal> overAllNetList = new ArrayList<BigDecimal>();
    /**
     * Rate last seen for each gstList position. It is reset to zeros whenever setGstList runs.
     */
    ArrayList<BigDecimal> overallAllGstRateList;

    /**
     * Rows of padded code, rate, pre-tax amount and tax, only for codes whose pre-tax total is
     * non-zero.
     */
    ArrayList<String []> gstSummaryMatrix;


    ArrayList<T> entryList = new ArrayList<T>();

    /**
     * Order matters: getGSTIndexbyCode returns positions in this list, and those positions index
     * the error arrays and the overall lists.
     */
    ArrayList<TaxCode> gstList;

    public DocumentTitle(int obic) {
        super(obic);
    }


    /**
     * Takes header values from src. Lists assigned through setCodeList and setGstList become
     * shared with src, and setGstList also resets this object's rate list to zeros.
     */
    public void setValue(DocumentTitle src){
        super.setValue(src);

        //doc. info
        setPaidAmount(src.getPaidAmount());
        setPaymentStatus(src.getPaymentStatus());
        setTaxMode(src.getTaxMode());
        getPayInfo().setValue(src.getPayInfo());

        setTotalGross(src.getGrossTotal());
        setTotalTax(src.getTaxTotal());
        setTotalNet(src.getNetTotal());

        setCodeList(src.getCodeList());
        setGstList(src.getGstList());

    }

    /**
     * Copies the processed lists and totals of this document onto the given object.
     *
     * @param src
     */
    public void setToObj(DocumentTitle src) {

        src.setGstSummaryMatrix(getGstSummaryMatrix());

        if (getGstList() != null) {
            src.setGstList(getGstList());
        }

        src.setProductDiscriptionString(getProductDiscriptionString());
        src.setProductDetailString(getProductDetailString());
        src.setCodeList(getCodeList());
        src.setAmount(getAmount());
        src.setRateList(getRateList());

        src.setTaxCodeList_inclusive(getTaxCodeList_inclusive());
        src.setTaxAmountList_inclusive(getTaxAmountList_inclusive());
        src.setAmountGrossInclusive(getAmountGrossInclusive());
        src.setRateList_inclusive(getRateList_inclusive());

        src.setGstErrorList(getGstErrorList());
        src.setGstErrorList_inclusive(getGstErrorList_inclusive());

        src.setTotalGross(getGrossTotal());
        src.setTotalTax(getTaxTotal());
        src.setTotalNet(getNetTotal());

        src.setOverAllGrossList(getOverAllGrossList());
        src.setOverAllTaxList(getOverAllTaxList());
        src.setOverAllNetList(getOverAllNetList());
        //basic

        if (getDocDate() != null) {
            src.setDocDate(getDocDate());
        }
        if (getDocIssueDate() != null) {
            src.setDocIssueDate(getDocIssueDate());
        }
        if (getDocLastModifyDate() != null) {
            src.setDocLastModifyDate(getDocLastModifyDate());
        }


        src.setPaymentStatus(getPaymentStatus());
        src.setTaxMode(getTaxMode());
        src.getPayInfo().setRequireRounding(getPayInfo().getRequireRounding());

    }

    public int getTaxMode() {
        return taxMode;
    }


    public int getPaymentStatus() {

        return paymentStatus;

    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public PaymentInfo getPayInfo() {
        return payInfo;
    }

    public void setTaxMode(int taxMode) {
        this.taxMode = taxMode;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * set total gross
     *
     * @param input
     */
    public void setTotalGross(BigDecimal input) {
        this.totalGross = input;
    }

    /**
     * set total tax
     *
     * @param input
     */
    public void setTotalTax(BigDecimal input) {
        this.totalTax = input;
    }

    /**
     * set the net total
     *
     * @param input
     */
    public void setTotalNet(BigDecimal input) {
        this.totalNet = input;

    }


    /**
     * Linear search by code equality; returns -1 when absent. processData uses the result as an
     * array index, so every entry's tax code must be present in gstList, or the access throws.
     */
    private int getGSTIndexbyCode(String id) {
        for (int i = 0; i < gstList.size(); i++) {
            if (gstList.get(i).getCode().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the given list itself. Tax mode and company code come from the first entry; an empty
     * list leaves both unchanged.
     */
    public void setEntryList(ArrayList<T> input) {
        this.entryList = input;

        if (!input.isEmpty()) {
            setTaxMode(entryList.get(0).getGstMode());
            setCompanyCode(entryList.get(0).getCompanyCode());
        }

    }

    /**
     * A null input is stored and only logged, leaving an empty rate list. processData then fails
     * on gstList.size(), so a non-null list must be set before processing.
     */
    public void setGstList(ArrayList<TaxCode> input) {

        gstList = input;

        overallAllGstRateList = new ArrayList<BigDecimal>();
        if (gstList == null) {
            Log.e("DocumentTitle", "GST LIST IS NULL~~~");
        } else {
            Log.i(TAG, "GST SIZE: " + " is :   " + gstList.size());
            // Pre-fills one zero per tax code so processData can set rates by index without
            // growing the list.
            for (int i = 0; i < gstList.size(); i++) {

                overallAllGstRateList.add(BigDecimal.ZERO);
            }

        }
    }

    /**
     * Rebuilds every derived list from scratch, so calling it twice gives the same result as
     * calling it once. Each entry yields one description row and one detail row, updates its group
     * sum and rounding carry, and has its tax, net and discount written back. The groups then fold
     * into the per-code lists, totals and summary.
     */
    public void processData() {
        Log.i(TAG, "ProcessDate()");

        productDiscriptionString = new ArrayList<String[]>();
        productDetailString = new ArrayList<String[]>();

        codeList = new ArrayList<String>();
        amount = new ArrayList<BigDecimal>();
        rateList = new ArrayList<BigDecimal>();
        taxCodeList_inclusive = new ArrayList<String>(); // total for inclusive.
        taxAmountList_inclusive = new ArrayList<BigDecimal>();
        rateList_inclusive = new ArrayList<BigDecimal>();

        // Carries start at zero on every run, so rounding history from an earlier call does not
        // leak into this one.
        gstErrorList = new BigDecimal[gstList.size()];
        gstErrorList_inclusive = new BigDecimal[gstList.size()];
        for (int i = 0; i < gstErrorList.length; i++) {
            gstErrorList[i] = BigDecimal.ZERO;
        }
        for (int i = 0; i < gstErrorList_inclusive.length; i++) {
            gstErrorList_inclusive[i] = BigDecimal.ZERO;
        }

        itemCount = entryList.size();
        // calculation is done item by item
        boolean found = false;
        for (int i = 0; i < entryList.size(); i++) {
            DocumentEntry entry = entryList.get(i);
            BigDecimal disc = BigDecimal.ZERO;
            Log.i(TAG,"ProcessDate() discount: "+entry.getDiscountType()+": "+entry.getDiscountValue());
            Log.d(TAG,  "GST RATE is : -" + entry.getTaxRate().doubleValue() +"-"+ entry.getTaxCode().getCode());


            BigDecimal rate = entry.getTaxRate();

            // 0 means prices exclude tax; any other value takes the inclusive branch.
            if (entry.getGstInclusive() == 0) { // gst exclusive

                BigDecimal subGross = BigDecimal.ZERO;
                // Discount type 0 has none. Type 1 takes a per-unit amount off, e.g. price 5,
                // discount 1, qty 4 gives 16 with disc 4. Type 2 is a percentage, e.g. price 20,
                // qty 3, 10 gives 54 with disc 6. Any other type leaves subGross and disc at zero.
                if (entry.getDiscountType() == 0) {
                    subGross = new BigDecimal(StrProcess.processBigDecimal_Price(entry.getPrice().multiply(entry.getQty()), 1));
                } else if (entry.getDiscountType() == 1) {
                    subGross = new BigDecimal(StrProcess.processBigDecimal_Price(entry.getPrice().subtract(entry.getDiscountValue()).multiply(entry.getQty()), 1));
                    disc = entry.getDiscountValue().multiply(entry.getQty());
                } else if (entry.getDiscountType() == 2) {
                    subGross = new BigDecimal(StrProcess.processBigDecimal_Price(entry.getPrice().multiply(entry.getQty()).multiply(BigDecimal.ONE.subtract(entry.getDiscountValue().divide(new BigDecimal(100)))), 1));
                    disc = entry.getPrice().multiply(entry.getQty()).multiply((entry.getDiscountValue().divide(new BigDecimal("100"), 10, 6)));
                }
                entry.setNetSubTotal(subGross);

                // sum the amount per tax code and rate
                found = false;
                int j = 0;
                // Groups match on both code and rate, so one code seen at two rates keeps two
                // slots.
                while (j < codeList.size()) {
                    if (codeList.get(j).equals(entry.getTaxCodeString()) && rateList.get(j).compareTo(rate)==0) {
                        amount.set(j, amount.get(j).add(subGross));
                        found = true;
                        break;
                    }
                    j++;
                }
                if (!found) {
                    codeList.add(entry.getTaxCodeString());
                    amount.add(subGross);
                    rateList.add(rate);
                }

                // rate is multiplied directly, so it is a fraction such as 0.06, not a percentage.
                BigDecimal tax = subGross.multiply(rate);
                BigDecimal taxNew = new BigDecimal(StrProcess.processBigDecimal_Price(tax, 1));
                // delta is the part of the exact tax lost when formatting. With three lines each
                // losing 0.003, the carry goes 0.003, then 0.006, which adds a cent to that line
                // and leaves -0.004, then -0.001.
                BigDecimal delta = tax.subtract(taxNew);

                int iIndex = getGSTIndexbyCode(entry.getTaxCodeString());

                // carry the rounding error and adjust the tax by one cent once it exceeds half a cent
                gstErrorList[iIndex] = gstErrorList[iIndex].add(delta);


                if (gstErrorList[iIndex].compareTo(new BigDecimal("0.005")) > 0) {//> 0.005

                    gstErrorList[iIndex] = gstErrorList[iIndex].subtract(new BigDecimal("0.01"));
                    taxNew = taxNew.add(new BigDecimal("0.01"));

                }

                if (gstErrorList[iIndex].compareTo(new BigDecimal("-0.005")) < 0) {
                    gstErrorList[iIndex] = gstErrorList[iIndex].add(new BigDecimal("0.01"));
                    taxNew = taxNew.subtract(new BigDecimal("0.01"));
                }

                productDiscriptionString.add(new String[]{entry.getIndex()+"", entry.getProductName(), entry.getUOM(), entry.getTaxCodeString()});
                // Trims only a single trailing ".0": "2.0" shows as "2", while "2.00" or "2.5" are
                // kept as they are.
                String qty = entry.getQty().toString();
                if (qty.endsWith(".0")) {

                    qty = qty.substring(0, qty.length() - 2);
                }

                productDetailString.add(new String[]{StrProcess.processBigDecimal_Price(entry.getPrice(),2), qty, StrProcess.processBigDecimal_Price(subGross,1), StrProcess.processBigDecimal_Price(taxNew,1) , entry.getUOM()});


            } else { //for gst inclusive,

                // Discount rules match the exclusive branch; here subGross still includes tax.
                BigDecimal subGross = BigDecimal.ZERO;
                if (entry.getDiscountType() == 0) {
                    subGross = new BigDecimal(StrProcess.processBigDecimal_Price(entry.getPrice().multiply(entry.getQty()), 1));
                } else if (entry.getDiscountType() == 1) {
                    subGross = new BigDecimal(StrProcess.processBigDecimal_Price(entry.getPrice().subtract(entry.getDiscountValue()).multiply(entry.getQty()), 1));
                    disc = entry.getDiscountValue().multiply(entry.getQty());
                } else if (entry.getDiscountType() == 2) {
                    subGross = new BigDecimal(StrProcess.processBigDecimal_Price(entry.getPrice().multiply(entry.getQty()).multiply(BigDecimal.ONE.subtract((entry.getDiscountValue().divide(new BigDecimal("100"), 10, 6)))), 1));
                    disc = entry.getPrice().multiply(entry.getQty()).multiply((entry.getDiscountValue().divide(new BigDecimal("100"), 10, 6)));
                }

                entry.setNetSubTotal(subGross);

                found = false;
                int j = 0;
                while (j < taxCodeList_inclusive.size()) {
                    if (taxCodeList_inclusive.get(j).equals(entry.getTaxCodeString()) && rateList_inclusive.get(j).compareTo(rate)==0) {
                        taxAmountList_inclusive.set(j, taxAmountList_inclusive.get(j).add(subGross));
                        found = true;
                        break;
                    }
                    j++;
                }
                if (!found) {
                    taxCodeList_inclusive.add(entry.getTaxCodeString());
                    taxAmountList_inclusive.add(subGross);
                    rateList_inclusive.add(rate);
                }

                // tax contained in the inclusive amount
                BigDecimal tax = subGross.multiply(rate).divide(BigDecimal.ONE.add(rate), 10, 6);
                BigDecimal taxNew = new BigDecimal(StrProcess.processBigDecimal_Price(tax, 1));
                BigDecimal delta = tax.subtract(taxNew);

                int iIndex = getGSTIndexbyCode(entry.getTaxCodeString());

                gstErrorList_inclusive[iIndex] = gstErrorList_inclusive[iIndex].add(delta);

                if (gstErrorList_inclusive[iIndex].compareTo(new BigDecimal("0.005")) > 0) {//> 0.005

                    gstErrorList_inclusive[iIndex] = gstErrorList_inclusive[iIndex].subtract(new BigDecimal("0.01"));
                    taxNew = taxNew.add(new BigDecimal("0.01"));

                }

                if (gstErrorList_inclusive[iIndex].compareTo(new BigDecimal("-0.005")) < 0) {
                    gstErrorList_inclusive[iIndex] = gstErrorList_inclusive[iIndex].add(new BigDecimal("0.01"));
                    taxNew = taxNew.subtract(new BigDecimal("0.01"));
                }

                productDiscriptionString.add(new String[]{entry.getIndex()+"", entry.getProductName(), entry.getUOM(), entry.getTaxCodeString()});
                String qty = entry.getQty().toString();
                if (qty.endsWith(".0")) {
                    qty = qty.substring(0, qty.length() - 2);
                }

                // Column 2 holds the amount less its rounded tax, e.g. 10.60 - 0.60 = 10.00, so it
                // is pre-tax like the exclusive rows.
                productDetailString.add(new String[]{StrProcess.processBigDecimal_Price(entry.getPrice(),2), qty, StrProcess.processBigDecimal_Price(subGross.subtract(taxNew),1), StrProcess.processBigDecimal_Price(taxNew,1), entry.getUOM()});

            }

            // Parses the formatted row values back. The net subtotal set earlier in either branch
            // is overwritten with column 2, so for inclusive entries it becomes the pre-tax
            // amount.
            entry.setTaxSubTotal(new BigDecimal(productDetailString.get(productDetailString.size() - 1)[3]));
            entry.setNetSubTotal(new BigDecimal(productDetailString.get(productDetailString.size() - 1)[2]));
            entry.setDiscountAmount(disc);

            Log.i("Processing Data()","subNetTotal: "+entry.getNetSubTotal()+"\t | Tax Total"+entry.getTaxSubTotal()+"\t | GrossTotal :"+entry.getGrossSubTotal());

        } //end for loop

        // amount without tax for the inclusive entries
        amountGrossInclusive = new ArrayList<BigDecimal>();
        // Removes tax from each group's summed inclusive amount, e.g. 21.20 at 0.06 gives 20.00.
        // This works from the summed amount, not the per-line rounded taxes.
        for (int i = 0; i < taxCodeList_inclusive.size(); i++) {
            BigDecimal subTatal = taxAmountList_inclusive.get(i).divide(BigDecimal.ONE.add((rateList_inclusive.get(i))), 10, 6);

            amountGrossInclusive.add(subTatal);
        }

        overAllGrossList = new ArrayList<BigDecimal>();
        overAllTaxList = new ArrayList<BigDecimal>();
        overAllNetList = new ArrayList<BigDecimal>();

        // Only gross and tax are pre-filled; the net list is appended to later, after both sums
        // are complete.
        for (int i = 0; i < gstList.size(); i++) {
            //preset value for mapping.
            overAllGrossList.add(BigDecimal.ZERO);
            overAllTaxList.add(BigDecimal.ZERO);
        }

        // Per-code tax here is amount × rate, unrounded. It is independent of the per-line cent
        // adjustments, so it can differ slightly from the sum of the detail-row taxes.
        for (int i = 0; i < codeList.size(); i++) {

            int iIndex = getGSTIndexbyCode(codeList.get(i));
            BigDecimal gross = overAllGrossList.get(iIndex).add(amount.get(i));
            overAllGrossList.set(iIndex, gross);
            BigDecimal tax = overAllTaxList.get(iIndex).add(amount.get(i).multiply(rateList.get(i)));

            // When a code appears at several rates, the last group processed sets the shown rate,
            // and inclusive groups come after exclusive ones.
            overallAllGstRateList.set(iIndex, rateList.get(i));

            overAllTaxList.set(iIndex, tax);

        }
        for (int i = 0; i < taxCodeList_inclusive.size(); i++) {

            int iIndex = getGSTIndexbyCode(taxCodeList_inclusive.get(i));
            BigDecimal gross = overAllGrossList.get(iIndex).add(amountGrossInclusive.get(i));
            overAllGrossList.set(iIndex, gross);
            BigDecimal tax = overAllTaxList.get(iIndex).add(amountGrossInclusive.get(i).multiply(rateList_inclusive.get(i)));

            overallAllGstRateList.set(iIndex, rateList_inclusive.get(i));

            overAllTaxList.set(iIndex, tax);
        }


        // Per code, pre-tax plus tax.
        for (int i = 0; i < gstList.size(); i++) {

            overAllNetList.add(overAllGrossList.get(i).add(overAllTaxList.get(i)));

        }

        //formating the total
        totalGross = BigDecimal.ZERO;
        totalTax = BigDecimal.ZERO;
        totalNet = BigDecimal.ZERO;

        for (int i = 0; i < gstList.size(); i++) {
            totalGross = totalGross.add(overAllGrossList.get(i));
            totalTax = totalTax.add(overAllTaxList.get(i));
        }
        totalNet = new BigDecimal(StrProcess.processBigDecimal_Price(totalGross, 1)).add(new BigDecimal(StrProcess.processBigDecimal_Price(totalTax, 1)));

        // indexes of the tax codes with a non-zero gross amount
        ArrayList<Integer> nonZeroIndexes = new ArrayList<>();

        // Codes in gstList that no entry used stay at zero and are left out of the summary, so
        // rows follow gstList order but may skip positions.
        for (int i = 0; i < overAllGrossList.size(); i++) {

            if (overAllGrossList.get(i).compareTo(BigDecimal.ZERO) != 0)
                nonZeroIndexes.add(i);
        }


        gstSummaryMatrix = new ArrayList<String[]>();

        for (int i = 0; i < nonZeroIndexes.size(); i++) {
            int iIndex = nonZeroIndexes.get(i);
            //Column code, GST RATE , gross and then tax.
            String[] line = {
                    formatGSTCode(gstList.get(iIndex).getCode()),
                    overallAllGstRateList.get(iIndex).doubleValue()+"",
                    StrProcess.processBigDecimal_Price(overAllGrossList.get(iIndex), 1),
                    StrProcess.processBigDecimal_Price(overAllTaxList.get(iIndex), 1)};

            gstSummaryMatrix.add(line);
            for (String l : line) {
                Log.d(TAG, l);

            }

        }
  }

    /**
     * Right-pads to at least four characters, e.g. "SR" becomes "SR  ". Longer codes are returned
     * unchanged.
     */
    public String formatGSTCode(String input) {
        String buf = input;
        int strLength = buf.length();
        int maxLen = 4;
        while (strLength < maxLen) {
            buf += " ";
            strLength++;
        }
        return buf;
    }

    public ArrayList<T> getEntryList() {
        return entryList;
    }


    public ArrayList<String[]> getProductDetailString() {
        return productDetailString;
    }


    public ArrayList<BigDecimal> getOverAllGrossList() {
        return overAllGrossList;
    }

    public ArrayList<BigDecimal> getOverAllTaxList() {
        return overAllTaxList;
    }

    public ArrayList<BigDecimal> getOverAllNetList() {
        return overAllNetList;
    }


    public ArrayList<String[]> getGstSummaryMatrix() {
        return gstSummaryMatrix;
    }

    /**
     * Renumbers entries from 1 in list order. These numbers fill column 0 of the description rows
     * on the next processData run.
     */
    public void reProcessIndex() {

        for (int i = 0; i < entryList.size(); i++) {

            entryList.get(i).setIndex(i + 1);
        }
    }




    public ArrayList<TaxCode> getGstList() {
        return gstList;
    }


    public ArrayList<BigDecimal> getOverallAllGstRateList() {
        return overallAllGstRateList;
    }

    public ArrayList<String> getCodeList() {
        return codeList;
    }

    public ArrayList<BigDecimal> getAmount() {
        return amount;
    }

    public ArrayList<BigDecimal> getRateList() {
        return rateList;
    }

    public ArrayList<String> getTaxCodeList_inclusive() {
        return taxCodeList_inclusive;
    }

    public ArrayList<BigDecimal> getAmountGrossInclusive() {
        return amountGrossInclusive;
    }

    private ArrayList<BigDecimal> getRateList_inclusive() {
        return rateList_inclusive;
    }

    public ArrayList<BigDecimal> getTaxAmountList_inclusive() {
        return taxAmountList_inclusive;
    }

    private void setGstSummaryMatrix(ArrayList<String[]> input) {
        gstSummaryMatrix = input;
    }

    private void setProductDiscriptionString(ArrayList<String[]> input) {
        productDiscriptionString = input;
    }

    private void setProductDetailString(ArrayList<String[]> input) {
        productDetailString = input;
    }

    public void setCodeList(ArrayList<String> input) {
        codeList = input;
    }

    public void setAmount(ArrayList<BigDecimal> input) {
        amount = input;
    }

    public void setRateList(ArrayList<BigDecimal> input) {
        rateList = input;
    }

    public void setTaxCodeList_inclusive(ArrayList<String> taxCodeList_inclusive) {
        this.taxCodeList_inclusive = taxCodeList_inclusive;
    }

    public void setTaxAmountList_inclusive(ArrayList<BigDecimal> taxAmountList_inclusive) {
        this.taxAmountList_inclusive = taxAmountList_inclusive;
    }

    public void setAmountGrossInclusive(ArrayList<BigDecimal> amountGrossInclusive) {
        this.amountGrossInclusive = amountGrossInclusive;
    }

    public void setRateList_inclusive(ArrayList<BigDecimal> rateList_inclusive) {
        this.rateList_inclusive = rateList_inclusive;
    }

    public void setGstErrorList(BigDecimal[] gstErrorList) {
        this.gstErrorList = gstErrorList;
    }

    public void setGstErrorList_inclusive(BigDecimal[] gstErrorList_inclusive) {
        this.gstErrorList_inclusive = gstErrorList_inclusive;
    }


    public void setOverAllGrossList(ArrayList<BigDecimal> overAllGrossList) {
        this.overAllGrossList = overAllGrossList;
    }

    public void setOverAllTaxList(ArrayList<BigDecimal> overAllTaxList) {
        this.overAllTaxList = overAllTaxList;
    }

    public void setOverAllNetList(ArrayList<BigDecimal> overAllNetList) {
        this.overAllNetList = overAllNetList;
    }

    public void setOverallAllGstRateList(ArrayList<BigDecimal> overallAllGstRateList) {
        this.overallAllGstRateList = overallAllGstRateList;
    }

    public ArrayList<String[]> getProductDiscriptionString() {
        return productDiscriptionString;
    }

    public BigDecimal[] getGstErrorList() {
        return gstErrorList;
    }

    public BigDecimal[] getGstErrorList_inclusive() {
        return gstErrorList_inclusive;
    }

    public BigDecimal getGrossTotal() {
        return totalGross;
    }

    public BigDecimal getTaxTotal() {
        return totalTax;
    }

    public BigDecimal getNetTotal() {
        return totalNet;
    }

    private class entrySubLsit {

        String taxCodeStr = "";
        BigDecimal taxRate =  new BigDecimal(0.00);
        boolean inclusive=false;
        ArrayList<DocumentEntry> entryList;

    }

}
