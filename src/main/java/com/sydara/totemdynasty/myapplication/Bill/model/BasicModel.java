/*
 * Groups the sub-models behind the new-bill screen and drives them in two phases. initialize sets
 * each one up, starting with the bill model. assignValue then fills their starting values, with
 * the product selection model first and the bill number generated second. The printer's status
 * button is read from the activity's customer view during assignValue, so the views must exist by
 * then. The getters let the activity and dialogs reach each sub-model.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import com.sydara.totemdynasty.Util.Printer.PrinterModel;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class BasicModel implements ModelInterface{
    public BasicModel(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
        productSelectionModel = new ProductSelectionModel(this.activity);
        billModel = new AddBillModel(this.activity);
        customerMode = new CustomerModel(this.activity);
        documentModel = new DocumentModel(this.activity);
        settingModel = new SettingModel(this.activity);
        printerModel = new PrinterModel();
    }
    ActivityAddNewBillVersion_All activity;
    ProductSelectionModel productSelectionModel;
    AddBillModel billModel;
    CustomerModel customerMode;
    DocumentModel documentModel;
    SettingModel settingModel;
    PrinterModel printerModel;
    Branch branch;


    public void initialize(){
        billModel.initialize();
        productSelectionModel.initialize();
        customerMode.initialize();
        documentModel.initialize();
        settingModel.initialize();
        printerModel.initialize(activity);
    }

    public void assignValue(){
        productSelectionModel.assignInitValue();
        billModel.assignInitValue();
        customerMode.assignValue();
        documentModel.assignValue();
        settingModel.assignValue();
        // The status button must be handed to the printer model before its assignValue runs.
        printerModel.setStatusButton(activity.getViewGroups().getCustomerView().getPrinterButton());
        printerModel.assignValue();
    }

    public ProductSelectionModel getProductSelectionModel() {
        return productSelectionModel;
    }

    public AddBillModel getBillModel() {
        return billModel;
    }

    public CustomerModel getCustomerMode() {
        return customerMode;
    }

    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    public SettingModel getSettingModel() {
        return settingModel;
    }

    public PrinterModel getPrinterModel() {
        return printerModel;
    }


}
