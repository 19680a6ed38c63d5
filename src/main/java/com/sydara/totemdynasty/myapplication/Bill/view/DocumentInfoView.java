/*
 * Fills the bill screen's header with the company name, document title, number, date and time from
 * the activity's bill model. initView must run before display, because display writes into the
 * TextViews that initView binds. initView also starts the header's down_and_show animation.
 */
package com.sydara.totemdynasty.myapplication.Bill.view;

import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.model.AddBillModel;
import com.sydara.totemdynasty.myapplication.R;

public class DocumentInfoView {
    ActivityAddNewBillVersion_All activity;

    private TextView tvCompanyName;
    private TextView tvDocumentTitle;
    private TextView tvDocummentNumber;
    private TextView tvData;
    private TextView tvTime;
    LinearLayout layout;

    public DocumentInfoView(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    public void initView() {
        tvCompanyName = (TextView) activity.findViewById(R.id.tv_company_name);
        tvDocumentTitle = (TextView) activity.findViewById(R.id.tv_title);
        tvDocummentNumber = (TextView) activity.findViewById(R.id.tv_doc_no);
        tvData = (TextView) activity.findViewById(R.id.tv_date);
        tvTime = (TextView) activity.findViewById(R.id.tv_time);
        layout = (LinearLayout) activity.findViewById(R.id.info_layout);
        layout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.down_and_show));

    }

    public void setCompany(AddBillModel billModel) {
        tvCompanyName.setText(billModel.getCompany().getMyCom_Name());
    }

    public void setTitle(AddBillModel billModel) {
        tvDocumentTitle.setText(billModel.getTitle());

    }

    public void setDocNo(AddBillModel billModel) {
        tvDocummentNumber.setText(billModel.getDocNumber());

    }
    public void setDocDateTime(AddBillModel billModel) {
        // Both lines format the same document time with two StrProcess formatters, one into the
        // date field and one into the time field.
        tvData.setText(StrProcess.sdfDate.format(billModel.getDocTime().getTime()));
        tvTime.setText(StrProcess.sdfTime_Min.format(billModel.getDocTime().getTime()));

    }

    public void display(){
        // The bill model is fetched again on every call, so display reflects changes made since
        // the previous call.
        AddBillModel billModel=activity.getModel().getBillModel();
        setDocNo(billModel);
        setTitle(billModel);
        setCompany(billModel);
        setDocDateTime(billModel);

        // The fast-mode notice appears on every display call while fast issue mode is on, not only
        // the first time.
        if(activity.getModel().getSettingModel().isFastModel()){
            TDToastView.makeText(activity,"FAST ISSUE MODE IS ON",Toast.LENGTH_LONG).show();

        }
    }



}
