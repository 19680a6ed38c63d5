/*
 * Holds one tax row as editable text (code, type number and rate) with flags for two checks: the
 * code is non-empty and not repeated among the screen's rows, and the rate parses and suits the
 * type. Setting the code or the rate re-runs that one check and recombines the overall flag.
 * TaxEditModel keeps two of these per row, one for the stored values and one for the edited
 * values.
 */
package com.sydara.totemdynasty.myapplication.TaxCode.Model;

import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.math.BigDecimal;

public class TaxCodeModel {

    private boolean changed=false;
    private String codeStr;
    private int type;
    private String valueStr;
    private boolean feasible=true;
    private boolean codeFeasible=true;
    private boolean valueFeasible=true;
    /**
     * This is the owner row; its TaxModel is asked whether the code repeats.
     */
    private TaxEditModel editModel;

    public TaxCodeModel( TaxEditModel editModel) {
        this.editModel = editModel;
        codeStr="";
        type=1;
        valueStr="";
        // A blank row fails its checks until a code and a rate are typed in.
        validateFeasible();
    }

    /**
     * Copies a stored code; no check runs here, so all three flags keep their initial value of
     * true.
     */
    public TaxCodeModel(TaxEditModel editModel,TaxCode tax) {
        this.editModel = editModel;
        codeStr=tax.getCode();
        type=tax.getType();
        valueStr=tax.getRate().toString();
    }

    /**
     * Restores values from another row model without marking this one changed, then re-runs every
     * check.
     */
    public void setTaxCodeModelValue(TaxCodeModel model){
        codeStr=model.getCodeStr();
        type=model.getType();
        valueStr=model.getValueStr();
        validateFeasible();
    }

    public String getCodeStr() {
        return codeStr;
    }

    public void setCodeStr(String codeStr) {
        changed=true;
        this.codeStr = codeStr;
        checkCodeFeasible();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        changed=true;
        this.type = type;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        changed=true;
        this.valueStr = valueStr;
        checkValueFeasible();
    }

    private void checkValueFeasible(){
        try{
            // Any text that BigDecimal accepts passes, e.g. "6" or "6.0"; "" or "abc" fails.
            BigDecimal d=new BigDecimal(valueStr);
            valueFeasible=true;
            // type 0 (no tax) only allows a zero rate
            if(getType()==0){
                if(d.signum()!=0){
                    valueFeasible=false;
                }
            }
        }catch(NumberFormatException nfex){
            valueFeasible=false;
        }
        assignOverAllFeasible();
    }
    private void checkCodeFeasible(){
        //check if the code is not existed already.
        if(codeStr.isEmpty()||!editModel.getModel().checkCodeNotExisted(codeStr)){
            codeFeasible=false;
        }else{
            codeFeasible=true;
        }
        assignOverAllFeasible();
    }


    public void validateFeasible(){
        checkCodeFeasible();
        checkValueFeasible();
        assignOverAllFeasible();
    }
    private void assignOverAllFeasible(){
        feasible=codeFeasible&&valueFeasible;
    }

    public boolean isFeasible() {
        return feasible;
    }

    public boolean isCodeFeasible() {
        return codeFeasible;
    }

    public boolean isValueFeasible() {
        return valueFeasible;
    }

    /**
     * Throws NumberFormatException when the rate text does not parse; saving checks isFeasible on
     * every kept row before converting it here.
     */
    public TaxCode toTaxCode(){
        return new TaxCode(getCodeStr(),new BigDecimal(getValueStr()),getType());
    }
}
