/*
 * Takes a snapshot of bill-screen settings from the application's Data object and the behaviour
 * table, storing them in fields the screen reads later. initialize must run before assignValue,
 * which uses the Data and context it stores. Until assignValue runs, every flag is false and the
 * item height is 250. Only isAllowIssueCreditInvoice reads live state, the current customer, on
 * each call.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import android.content.Context;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class SettingModel implements ModelInterface {
    ActivityAddNewBillVersion_All activity;
    private Data data;

    Context ctx;

    boolean tranningMode;
    boolean requestDigitalSignature;
    boolean allowIssueCreditInvoiceForDefaultCustomer;
    boolean startByChooseCustomer;
    boolean enableAnimation;

    boolean enableSettingPrice;
    boolean enableSettingDiscount;

    boolean enableTransactionDefaultCustomer;

    boolean fastModel;


    int itemDisplayHeight = 250;

    public SettingModel(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void initialize() {
        this.data = (Data) activity.getApplication();
        ctx = activity;

    }

    @Override
    public void assignValue() {
        // One BaseDao is shared with BehaviourDAO and closed once after all reads, so the
        // behaviour lookup must happen before that close.
        BaseDao baseDao = new BaseDao(ctx);
        BehaviourDAO behaviourDAO=new BehaviourDAO(baseDao);

        startByChooseCustomer =behaviourDAO.getSelectCustomer();

        tranningMode = this.data.getTrainingModeEnabled() == 1;
        requestDigitalSignature = this.data.isRequireCustomerDigitalSignature(ctx);
        allowIssueCreditInvoiceForDefaultCustomer = this.data.isAbleDefaultCustomer(ctx);
        enableSettingPrice = this.data.isEnableModifyPrice();
        enableSettingDiscount = this.data.isEnableModifyDiscount();
        enableTransactionDefaultCustomer = this.data.isEnableDefaultUser(ctx);
        enableAnimation = this.data.getEnableAnimation();

        // Fast mode is on only when Data returns exactly 1.
        fastModel = this.data.getInvoiceIssueFastModel(ctx) == 1 ? true : false;

        itemDisplayHeight = data.getItemDisplayHeight(ctx);

        baseDao.close();

    }

    public boolean isTranningMode() {
        return tranningMode;
    }

    public boolean isRequestDigitalSignature() {
        return requestDigitalSignature;
    }

    /**
     * Returns true when credit invoices are allowed for the default customer. Otherwise it returns
     * false only if the customer currently chosen on the activity has the default-customer code,
     * so the answer changes whenever the customer changes.
     */
    public boolean isAllowIssueCreditInvoice() {
        if (allowIssueCreditInvoiceForDefaultCustomer) {
            return true;
        } else {
            if (GlobalSetting.isDefaultCustomer(activity.getModel().getCustomerMode().getCustomer().getCode())) {
                return false;
            } else {
                return true;
            }
        }

    }

    public boolean isStartByChooseCustomer() {
        return startByChooseCustomer;
    }


    public boolean isEnableSettingPrice() {
        return enableSettingPrice;
    }

    public boolean isEnableSettingDiscount() {
        return enableSettingDiscount;
    }

    public boolean isEnableTransactionDefaultCustomer() {
        return enableTransactionDefaultCustomer;
    }

    public boolean isFastModel() {
        return fastModel;
    }

    public int getItemDisplayHeight() {
        return itemDisplayHeight;
    }


}
