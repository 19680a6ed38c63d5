/*
 * Lists a customer's per-product prices, loaded through MultiPriceDAO, as
 * Layout_Display_MultiPrice_Customer rows in dpLayout. priceList tracks the rows, and
 * dp_empty_layout is shown only while the list is empty. onActivityCreated loads the rows for the
 * activity's view customer and sets editing from the activity's mode. The add button opens
 * Activity_identify_product for a result, and a result code of 6 appends an editable row built
 * from the returned extras. isAvailableEdit checks that every price text parses as a number, and
 * getPriceList hands the live list to callers.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.Layout_Display_MultiPrice_Customer;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerDetail;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerPriceFragment extends Fragment implements ViewCustomerInterface, ViewEditableInterface, AvailableEditInterface, ValuetoCustomerInterface {

    private OnPriceListener mListener;
    ActivityCustomerDetail activity;
    private Context ctx;
    private LinearLayout dp_empty_layout;
    private LinearLayout dpLayout;
    private ImageView btAddPrice;
    /**
     * Kept in the same order as dpLayout's children; setDPEmptyView reads its size.
     */
    private ArrayList<Layout_Display_MultiPrice_Customer> priceList = new ArrayList<>();


    public CustomerPriceFragment() {
        // Required empty public constructor
    }

    public static CustomerPriceFragment newInstance(ActivityCustomerDetail act) {
        CustomerPriceFragment fragment = new CustomerPriceFragment();
        Bundle args = new Bundle();

        fragment.setActivity(act);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View View = inflater.inflate(R.layout.fragment_customer_price, container, false);
        initViewPrice(View);
        setControllerPrice();
        return View;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        if (context instanceof OnPriceListener) {
            mListener = (OnPriceListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPriceListener");
        }
        // Unlike the branch fragment, this always replaces the activity field with the host. A
        // host that is not an ActivityCustomerDetail fails the cast here.
        activity = (ActivityCustomerDetail) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        displayCustomer(activity.getViewcustomer());

        // mode 2: view only, mode 1: editing
        if (activity.getMode() == 2) {
            setViewEditing(false);
        } else if (activity.getMode() == 1) {
            setViewEditing(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void displayCustomer(Customer customer) {
        // Loads rows for the activity's view customer, not the argument.
        addMultiPriceViews(activity.getViewcustomer());
    }

    @Override
    public void setViewEditing(boolean isEdit) {
        // Shows the add button only while editing and sets every existing row to match.
        btAddPrice.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        for (Layout_Display_MultiPrice_Customer p : priceList) {
            p.setEditable(isEdit);
        }
    }

    @Override
    public boolean isAvailableEdit() {
        // The parse is a check only and its value is discarded. "12.50" passes, while "" or "abc"
        // fails with a toast naming the zero-based entry index.
        for (int i = 0; i < priceList.size(); i++) {
            Layout_Display_MultiPrice_Customer p = priceList.get(i);
            try {
                Double.parseDouble(p.getPrice().getText().toString());
            } catch (Exception e) {
                TDToastView.makeText(ctx, "Error: Multi-Price entry \"" + (i) + "\" number format error.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void setValuetoCustomer(Customer customer) {

    }

    public void setActivity(ActivityCustomerDetail act) {
        activity = act;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnPriceListener {
        void onFragmentInteraction(Uri uri);
    }

    //Price
    private void initViewPrice(View view) {
        dp_empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);
        dpLayout = (LinearLayout) view.findViewById(R.id.default_price_layout);
        btAddPrice = (ImageView) view.findViewById(R.id.adddp);
    }

    private void setControllerPrice() {
        btAddPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 1, but onActivityResult tests only the result code.
                startActivityForResult(new Intent(getActivity(), Activity_identify_product.class), 1);
            }
        });
    }

    public void setDPEmptyView() {
        // The placeholder is visible exactly when priceList is empty.
        dp_empty_layout.setVisibility(priceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void addMultiPriceViews(Customer customer) {

        // Clears the list and the container first so a reload does not duplicate rows. The DAO is
        // closed as soon as the query returns.
        priceList.clear();
        dpLayout.removeAllViews();
        MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ctx);
        ArrayList<MultiPriceClass_Customer> mplist = multiPriceDAO.getAllProductListByCustomerCodeWithProductName(customer.getCode());
        multiPriceDAO.close();
        for (int i = 0; i < mplist.size(); i++) {
            // Each row receives the container, the shared list and the empty placeholder along
            // with the product's code, unit, price and name.
            Layout_Display_MultiPrice_Customer p = new Layout_Display_MultiPrice_Customer(ctx, dpLayout, priceList, customer,
                    mplist.get(i).getProductCode(), mplist.get(i).getProductUnit(), mplist.get(i).getPrice(), mplist.get(i).getProductName(), dp_empty_layout);
            p.setVisibility(View.VISIBLE);
            // Rows start read-only; onActivityCreated then applies the mode.
            p.setEditable(false);
            dpLayout.addView(p);
            priceList.add(p);
        }
        // Run after the loop so the placeholder reflects the final row count, including zero.
        setDPEmptyView();
    }

    public ArrayList<Layout_Display_MultiPrice_Customer> getPriceList() {
        return priceList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 6: a product was picked
        if (resultCode == 6) {
            // Reads the "PCode", "UOM", "PPrice_STR" and "PName" extras. The price string goes
            // through new BigDecimal, which throws if it is not a decimal number.
            Layout_Display_MultiPrice_Customer p = new Layout_Display_MultiPrice_Customer(ctx, dpLayout, priceList,
                    activity.getViewcustomer(), data.getStringExtra("PCode"), data.getStringExtra("UOM"),
                    new BigDecimal(data.getStringExtra("PPrice_STR")), data.getStringExtra("PName"), dp_empty_layout);
            // Added to priceList before setDPEmptyView runs, so the placeholder is hidden below.
            priceList.add(p);

            for (int i = 0; i < priceList.size(); i++) {
                Log.d("Activity_CustomerDe", "Visibility " + i + " :" + priceList.get(i).getVisibility());
            }
            p.setVisibility(View.VISIBLE);
            dpLayout.addView(p);
            // Editable at once, since the add button is only visible in editing mode.
            p.setEditable(true);
            // The posted request runs after the next layout pass, once the new row is in place;
            // the direct calls below act immediately.
            dpLayout.post(new Runnable() {
                @Override
                public void run() {
                    dpLayout.requestFocus();
                }
            });
            setDPEmptyView();

            dpLayout.requestFocus();
            dpLayout.requestFocusFromTouch();
        }
    }


}
