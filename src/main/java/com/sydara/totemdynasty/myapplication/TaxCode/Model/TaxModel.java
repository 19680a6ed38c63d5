package com.sydara.totemdynasty.myapplication.TaxCode.Model;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myApp.DB.TaxDao;
import com.sydara.totemdynasty.myapplication.TaxCode.ActivityDisplayGST;

import java.util.ArrayList;

/**
 * Holds the GST screen's tax codes: the rows loaded from the database and one edit model per row.
 */
public class TaxModel {


    ActivityDisplayGST activity;
    ArrayList<TaxCode> oriTaxCodeList;
    ArrayList<TaxEditModel> taxCodeEditList;
    ArrayList<TaxEditModel> removedCodeList;
    ArrayList<TaxEditModel> addedCodeList;

    public ActivityDisplayGST getActivity() {
        return activity;
    }


    public TaxModel(ActivityDisplayGST activity) {
        this.activity = activity;
        taxCodeEditList=new ArrayList<>();
        oriTaxCodeList=new ArrayList<>();
        removedCodeList=new ArrayList<>();
        addedCodeList=new ArrayList<>();
    }

    /**
     * Replaces all edit models with fresh ones from the database, discarding unsaved edits;
     * resetBack relies on this.
     */
    public void initializeValue(){
        TaxDao dao=new TaxDao(activity);
        oriTaxCodeList=dao.getAllSalesTax();
        dao.close();
        taxCodeEditList.clear();
        for(TaxCode tax:oriTaxCodeList){
            taxCodeEditList.add(new TaxEditModel(this,tax));
        }
    }



    public void updateCode(String code,String oldCode,String newCode){
    }

    public void addNewCode(TaxEditModel codeModel){
        taxCodeEditList.add(codeModel);
        addedCodeList.add(codeModel);
    }

    public boolean removeCode(TaxEditModel codeModel){
        boolean removed=taxCodeEditList.remove(codeModel);
        removedCodeList.add(codeModel);
        return removed;
    }

    // the code being checked is itself in the list, so a second match means a duplicate
    public boolean checkCodeNotExisted(String code){
        int count=0;
        // Both sides are trimmed, so " GST" and "GST" count as the same code.
        code=code.trim();
        for(TaxEditModel in:taxCodeEditList){
            if(in.getNewModel().getCodeStr().trim().equals(code)){
                count++;
                if(count==2){
                    return false;
                }
            }
        }
        return true;
    }



    /**
     * Stores nothing and returns false while a row fails its own checks. Otherwise each row
     * saves itself (a code added on screen is created, the others are updated by their original
     * code) after each removed one deletes itself, then the rows are reloaded as stored and GST in
     * the application.
     */
    public boolean saveAllUpdate(){
        for(TaxEditModel in:taxCodeEditList){
            if(!in.getNewModel().isFeasible()) return false;
        }
        for(TaxEditModel in:removedCodeList){
            in.delete();
        }
        for(TaxEditModel in:taxCodeEditList){
            in.process();
        }
        removedCodeList.clear();
        initializeValue();
        ((Data)activity.getApplication()).loadGST();
        return true;
    }

    public ArrayList<TaxEditModel> getTaxCodeEditList() {
        return taxCodeEditList;
    }

    public void resetBack() {
        initializeValue();
    }
}
