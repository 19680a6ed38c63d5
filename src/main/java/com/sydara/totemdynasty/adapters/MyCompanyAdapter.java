/*
 * Renders company choices as rows, each holder marking either a real company or an "all" entry.
 * The constructor stores the list, the host activity and the code to highlight. getView reuses or
 * inflates a row and fills a real company's name, creation date, tax label and on/off status. It
 * then switches between the all text and the company layout. The highlighted border follows
 * selectedCode through isCompaySelection, while the check icon follows the company currently held
 * by the application's Data object.
 */
package com.sydara.totemdynasty.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyCompanyAdapter extends ArrayAdapter<SelectionModelHolder<MyCompany>> {
    private String TAG = "MyCompanyAdapter";
    /**
     * Formats creation dates as two-digit day, full month name and four-digit year, using English
     * month names for the MY locale.
     */
    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en","MY"));
    ArrayList<SelectionModelHolder<MyCompany>> list;
    Context context;
    Activity parentActivity;
    String selectedCode;




    public MyCompanyAdapter(Context context, ArrayList<SelectionModelHolder<MyCompany>> list,Activity parentActivity , String selectedCode) {


        super(context, R.layout.layout_my_company_selection, list);
        this.list = list;
        this.context = context;
        this.parentActivity = parentActivity;
        this.selectedCode = selectedCode;


    }

    /**
     * True only when Code is non-null, non-empty and equal to the company's code, so an empty
     * selection highlights no row.
     */
    public boolean isCompaySelection(MyCompany comapny , String Code){

        if (Code == null){
            return false;
        }

        if (Code.isEmpty()){
            return false;
        }

        if (comapny.getCode().equals(Code)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Only writes the flag to the log; no field or view changes.
     */
    public void setViewIsForAll(boolean value){

        Log.i(TAG," is For all? "+value);





    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = parentActivity.getLayoutInflater().inflate(R.layout.layout_my_company_selection, parent, false);

        }


        MyCompany company = list.get(position).getObject();

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvCreateAt = (TextView) convertView.findViewById(R.id.tv_create_time);
        TextView tvGst = (TextView)convertView.findViewById(R.id.tv_gst);
        ImageView iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        LinearLayout all_layout = (LinearLayout) convertView.findViewById(R.id.layout_company_selection);
        LinearLayout all_layout_text = (LinearLayout) convertView.findViewById(R.id.all_layout);
        RelativeLayout company_layout = (RelativeLayout) convertView.findViewById(R.id.company_layout);

        boolean is_for_all = list.get(position).isForAll();


        // For-all rows skip all field binding; their company fields are hidden by the visibility
        // switch after this block.
        if (!is_for_all) {
            tv_status.setVisibility(View.VISIBLE);

            tvTitle.setText(company.getMyCom_Name());
            tvCreateAt.setText(invoiceDateFormat.format(company.getMyCom_Created_at()));

            // Tax mode 0 hides the tax label but keeps its space; 1 shows the GST string and 2 the
            // SST string.
            tvGst.setVisibility(company.getTaxMode() == 0 ? View.INVISIBLE : View.VISIBLE);

            if (company.getTaxMode() == 1) {

                tvGst.setText(R.string.gst_str);
            }

            if (company.getTaxMode() == 2) {
                //Sale and services tax
                tvGst.setText(R.string.sst);
            }

            if (isCompaySelection(company,selectedCode)) {

                all_layout.setBackgroundResource(R.drawable.cornerborder_lightgree);
            } else {

                all_layout.setBackgroundResource(R.drawable.corner_border_button);
            }


            // The activity's Application must be a Data instance, or this cast throws; with no
            // current company held there, no row shows the check icon.
            if (((Data) parentActivity.getApplication()).getMyCompany() != null) {

                if (((Data) parentActivity.getApplication()).getMyCompany().getCode().equals(company.getCode())) {

                    iv_selected.setVisibility(View.VISIBLE);
                } else {
                    iv_selected.setVisibility(View.GONE);
                }
            } else {
                iv_selected.setVisibility(View.GONE);
            }

            // Status text and colour are set on both branches, so a reused row never keeps the
            // previous company's state.
            if (company.isActive()) {
                tv_status.setBackgroundResource(R.color.dark_dark_green);
                tv_status.setText("On");
            } else {
                tv_status.setBackgroundResource(R.color.gray);
                tv_status.setText("Off");
            }

        }

            // Runs for every row, so a reused view switches cleanly between the all text and the
            // company layout.
            all_layout_text.setVisibility(list.get(position).isForAll() ? View.VISIBLE : View.GONE);
            company_layout.setVisibility(list.get(position).isForAll() ? View.INVISIBLE : View.VISIBLE);








        return convertView;
    }
}
