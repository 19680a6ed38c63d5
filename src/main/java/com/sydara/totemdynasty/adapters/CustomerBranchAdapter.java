/*
 * Renders branch choices as list rows, one per SelectionModelHolder. The constructor keeps the
 * list, the host activity whose inflater builds rows, and the code to highlight. For each row
 * getView shows either the single "all" layout or the branch's code, name and address, and tints
 * the branch whose code matches. isSelection applies the same code test, with guards for null and
 * empty codes.
 */
package com.sydara.totemdynasty.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;

import java.util.ArrayList;

public class CustomerBranchAdapter extends ArrayAdapter<SelectionModelHolder<Branch>> {
    private String TAG = "MyCompanyAdapter";
    ArrayList<SelectionModelHolder<Branch>> list;
    Context context;
    Activity parentActivity;
    String selectedCode;




    public CustomerBranchAdapter(Context context, ArrayList<SelectionModelHolder<Branch>> list, Activity parentActivity , String selectedCode) {


        super(context, R.layout.layout_my_company_selection, list);
        this.list = list;
        this.context = context;
        this.parentActivity = parentActivity;
        this.selectedCode = selectedCode;


    }

    /**
     * Returns true only for a non-null, non-empty Code equal to the branch's code: "B01" matches a
     * branch coded "B01", while "" matches nothing. The branch code must be non-null, or equals
     * throws.
     */
    public boolean isSelection(Branch branch , String Code){

        if (Code == null){
            return false;
        }

        if (Code.isEmpty()){
            return false;
        }

        if (branch.getBranchCode().equals(Code)){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused, so the visibility and background below are set on every call rather
        // than kept from the previous row.
        if (convertView == null) {
            convertView = parentActivity.getLayoutInflater().inflate(R.layout.branch_selection_layout, parent, false);

        }


        Branch branch = list.get(position).getObject();

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvCode = (TextView) convertView.findViewById(R.id.tv_code);
        TextView tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
        LinearLayout all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
        LinearLayout content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);

        // A for-all holder swaps the branch content for the all layout; INVISIBLE keeps the hidden
        // layout's space in the row.
        content_layout.setVisibility(!list.get(position).isForAll() ? View.VISIBLE : View.INVISIBLE);
        all_layout.setVisibility(list.get(position).isForAll() ? View.VISIBLE : View.INVISIBLE);

        if (!list.get(position).isForAll()) {

            tvCode.setText(branch.getBranchCode());
            tvTitle.setText(branch.getBranch_display_name());
            tvAdd.setText(branch.getAddressString());

            // A null selectedCode matches nothing here; the matching branch gets the light-green
            // border, every other branch the plain one.
            if (branch.getBranchCode().equals(selectedCode)) {

                content_layout.setBackgroundResource(R.drawable.cornerborder_lightgree);
            } else {

                content_layout.setBackgroundResource(R.drawable.corner_border_button);
            }




        }




        return convertView;
    }
}
