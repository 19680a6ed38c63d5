/*
 * Shows units of measure as list rows. Each row gives the trimmed unit name, its rate, and its
 * price and cost formatted through StrProcess. Up to three badges mark the base unit and the
 * default sales and return units. Rows are inflated from uom_selection_layout through the host
 * activity, and convertView is reused when given.
 */
package com.sydara.totemdynasty.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.UOM;

import java.util.ArrayList;

public class UomAdatper extends ArrayAdapter<UOM> {

    ArrayList<UOM> uomList ;
    Context context;
    Activity parentActivity ;

    public UomAdatper(Context context, ArrayList<UOM> uoms , Activity activity) {

        super(context,R.id.tv_no,uoms);
        this.uomList = uoms;
        this.context = context;
        this.parentActivity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Because convertView is reused, each badge below is set to VISIBLE or GONE on every call
        // and is never left as it was.
        if (convertView == null){
            convertView = parentActivity.getLayoutInflater().inflate(R.layout.uom_selection_layout,parent,false);
        }

        TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
        TextView tvRate = (TextView)convertView.findViewById(R.id.tvRate);
        TextView tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
        TextView tvCost = (TextView)convertView.findViewById(R.id.tvCost);
        TextView tvBase = (TextView)convertView.findViewById(R.id.tvBase)
                ;
        TextView tvSale = (TextView)convertView.findViewById(R.id.tvSale)
                ;
        TextView tvReturn = (TextView)convertView.findViewById(R.id.tvReturn)
                ;



        UOM uom  = uomList.get(position);

        // getUom and getRate must return non-null values, or trim and toString throw.
        tvName.setText(uom.getUom().trim());
        tvRate.setText(uom.getRate().toString());
        // Price and cost go through the same formatter with the same argument, so both columns
        // read alike.
        tvPrice.setText(StrProcess.processBigDecimal_Price(uom.getPrice(),2));
        tvCost.setText(StrProcess.processBigDecimal_Price(uom.getCost(),2));


        // The three flags are checked independently, so one unit can show any mix of badges.
        if (uom.isBase()){
            tvBase.setVisibility(View.VISIBLE );
        }else {
            tvBase.setVisibility(View.GONE);
        }

        if (uom.isSalesDefault()){
            tvSale.setVisibility(View.VISIBLE );
        }else {
            tvSale.setVisibility(View.GONE);
        }

        if (uom.isReturnDefault()){
            tvReturn.setVisibility(View.VISIBLE );
        }else {
            tvReturn.setVisibility(View.GONE);
        }

        return convertView;
    }
}
