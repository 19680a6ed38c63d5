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
        taxCodeEditList.remove(codeModel);
        removedCodeList.add(codeModel);
        return taxCodeEditList.remove(codeModel);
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
     * Writes every entry as an update keyed by its original code, then reloads GST in the
     * application.
     */
    public void saveAllUpdate(){
        TaxDao dao=new TaxDao(getActivity());
        for(TaxEditModel in:taxCodeEditList){
            dao.updateTax(in.getNewModel().toTaxCode(),in.getOriModel().getCodeStr());
        }
        dao.close();
        ((Data)activity.getApplication()).loadGST();
    }

    public ArrayList<TaxEditModel> getTaxCodeEditList() {
        return taxCodeEditList;
    }

    public void resetBack() {
        initializeValue();
    }
}
