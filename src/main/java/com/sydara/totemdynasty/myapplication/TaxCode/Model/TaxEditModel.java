/*
 * Pairs a row's stored values with its edited copy and writes the row to the tax table on save. A
 * row is either new (from 0, built blank) or original (from 1, built from a stored TaxCode). That
 * choice decides whether saving creates or updates the row and whether deleting touches storage.
 * Each write is followed by a sync entry holding the code and the row as JSON.
 */
package com.sydara.totemdynasty.myapplication.TaxCode.Model;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.WebData.TaxData;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.TaxDao;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.util.Calendar;

public class TaxEditModel {
    TaxCode tax;
    private TaxCodeModel oriModel;
    private TaxCodeModel newModel;
    TaxModel model;
    int from;//0 new 1 original


    public TaxEditModel(TaxModel model,TaxCode tax) {
        this.model = model;
        this.tax = tax;
        // Two separate models are built from the same code, so editing newModel leaves oriModel as
        // stored.
        oriModel=new TaxCodeModel(this,tax);
        newModel=new TaxCodeModel(this,tax);
        from=1;//original model;
    }

    public void resetBack() {
        // Copies the stored values back and re-validates them against the current rows.
        newModel.setTaxCodeModelValue(oriModel);
    }

    public TaxEditModel(TaxModel model) {
        this.model = model;
        oriModel=new TaxCodeModel(this);
        newModel=new TaxCodeModel(this);
        from=0;//new model;
    }

    public void setOriModel(TaxCodeModel oriModel) {
        this.oriModel = oriModel;
    }

    public void setNewModel(TaxCodeModel newModel) {
        this.newModel = newModel;
    }

    public TaxCodeModel getOriModel() {
        return oriModel;
    }

    public TaxCodeModel getNewModel() {
        return newModel;
    }

    public TaxModel getModel() {
        return model;
    }

    public TaxCode getTax() {
        return tax;
    }



    public boolean isFromNew(){
        return from==0;
    }
    public int delete(){
        int result=0;
        // A row added on screen was never stored, so deleting it writes nothing and returns 0.
        if(!isFromNew()){
            TaxDao dao=new TaxDao(model.getActivity());
            // Deletes by the stored values, not the edited ones.
            result=dao.deleteTax(oriModel.toTaxCode());
            dao.close();
            SynDAO.insertModel(getModel().getActivity(),new OneDSyncModel(-1,Calendar.getInstance().getTime(),0, OneDSyncModel.DELETE_TAX,oriModel.toTaxCode().getCode(),3, TaxData.objToJson(oriModel.toTaxCode(), WebDao.getWebInfo(getModel().getActivity())), Calendar.getInstance().getTime()));
        }
        return result;
    }

    public int process(){
         int result=0;
        // When from is 0 the edited row is created; otherwise it is updated. Afterwards the
        // application reloads its company and GST data.
        if(from==0){
            TaxDao dao=new TaxDao(model.getActivity());
            try {
                result=dao.createTax(newModel.toTaxCode());
            } finally {
                dao.close();
            }
            SynDAO.insertModel(getModel().getActivity(),new OneDSyncModel(-1,Calendar.getInstance().getTime(),0, OneDSyncModel.INSERT_TAX,newModel.toTaxCode().getCode(),1, TaxData.objToJson(newModel.toTaxCode(), WebDao.getWebInfo(getModel().getActivity())), Calendar.getInstance().getTime()));
        }else{
            TaxDao dao=new TaxDao(model.getActivity());
            try {
                // Keyed by the original code, so a renamed code replaces its stored row; for
                // example, editing SR to SR6 updates the row stored as SR.
                result=dao.updateTax(newModel.toTaxCode(),oriModel.getCodeStr());
            } finally {
                dao.close();
            }
            SynDAO.insertModel(getModel().getActivity(),new OneDSyncModel(-1,Calendar.getInstance().getTime(),0, OneDSyncModel.UPDATE_TAX,newModel.toTaxCode().getCode(),2, TaxData.objToJson(newModel.toTaxCode(), WebDao.getWebInfo(getModel().getActivity())), Calendar.getInstance().getTime()));
        }

        ((Data)(model.getActivity().getApplication())).loadMyCompanyAndGST();
        return result;
    }
}
