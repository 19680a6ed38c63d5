/*
 * Shows a customer's branches as BranchLayout rows in a LinearLayout, with branchLayoutList
 * holding the same rows in the same order as the container's children. onCreateView binds the
 * views and the add button. onActivityCreated then rebuilds the rows from the activity's view
 * customer and sets editing from the activity's mode. isAvailableEdit validates the rows.
 * setValuetoCustomer then turns the rows into Branch objects and copies the default branch's
 * address, phone and email onto the customer. checkBranchDeleted reports customer branches that no
 * longer have a row.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.Customer.BranchLayout;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerDetail;

import java.util.ArrayList;

public class CustomerBranchFragment extends Fragment implements ViewCustomerInterface, ViewEditableInterface, AvailableEditInterface, ValuetoCustomerInterface {

    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    private OnBranchListener mListener;
    Context ctx;
    ActivityCustomerDetail activity;

    private ImageButton btAddBranch;
    private LinearLayout branchListLayout;
    private String TAG = "CustomerBranchFragment";

    /**
     * Every add or rebuild appends to both this list and branchListLayout, so index i here is
     * child i of the container.
     */
    private ArrayList<BranchLayout> branchLayoutList = new ArrayList<>();

    public CustomerBranchFragment() {
        // Required empty public constructor
    }

    /**
     * The activity is kept in a field, not in the arguments bundle, so it is set through this
     * factory or setActivity, or taken from the host activity on attach.
     */
    public static CustomerBranchFragment newInstance(ActivityCustomerDetail act) {
        CustomerBranchFragment fragment = new CustomerBranchFragment();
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
        View fragView = inflater.inflate(R.layout.fragment_customer_branch, container, false);
        initViewBranch(fragView);
        setControllerBranch();
        return fragView;
    }

    /**
     * Forwards to the host only while attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        // A value already set through newInstance or setActivity is kept; only a null field is
        // filled from the host.
        if (activity == null && context instanceof ActivityCustomerDetail) {
            activity = (ActivityCustomerDetail) context;
        }
        if (context instanceof OnBranchListener) {
            mListener = (OnBranchListener) context;
        } else {
            // The host must implement OnBranchListener, so attaching to any other context fails at
            // once.
            throw new RuntimeException(context.toString()
                    + " must implement OnBranchListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs activity to be non-null; it is set by newInstance or taken from the host on attach.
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
        // Rebuilds from the activity's view customer rather than from the argument.
        addInitBranchView(activity.getViewcustomer());
    }

    @Override
    public void setViewEditing(boolean isEdit) {
        // Any other mode value reaches neither call in onActivityCreated, so rows stay read-only
        // as addInitBranchView built them.
        for (BranchLayout b : branchLayoutList) {
            b.setEditable(isEdit);
        }

        btAddBranch.setVisibility(isEdit ? View.VISIBLE : View.GONE);

    }

    @Override
    public boolean isAvailableEdit() {
        // Checks run in order: at least one row, every row well formed, exactly one default, then
        // no repeated codes. The first failure shows a toast and returns false.
        if (branchLayoutList.isEmpty()) {
            TDToastView.makeText(ctx, "Error: Please add one branch", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            return false;
        }

        // A malformed row returns early, even before all defaults are counted.
        int defcount = 0;
        for (BranchLayout b : branchLayoutList) {
            if (b.isDefault()) {
                defcount++;
            }
            if (!b.isFormatOK()) {
                TDToastView.makeText(ctx, "Error: One Branch have no name.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                return false;
            }
        }
        // Zero defaults and two or more defaults both fail. For example, three rows with two
        // marked default give defcount 2.
        if (defcount != 1) {
            TDToastView.makeText(ctx, "Error: Please state ONE(1) default branch", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            return false;
        }

        // Pairwise check on trimmed codes: rows "HQ" and " HQ " collide at i=0, j=1, and the toast
        // shows those zero-based positions.
        for (int i = 0; i < branchLayoutList.size(); i++) {
            for (int j = i + 1; j < branchLayoutList.size(); j++) {
                if (branchLayoutList.get(i).getBcode().trim().equals(branchLayoutList.get(j).getBcode().trim())) {
                    TDToastView.makeText(ctx, "Error: The Branch \"" + i + "\" and  \"" + j + "\" are with same name: \"" + branchLayoutList.get(i).getBcode().trim() + "\"", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void setValuetoCustomer(Customer customer) {

        ArrayList<Branch> branchList = new ArrayList<>();
        Branch defBranch = null;

        for (BranchLayout b : branchLayoutList) {
            // Each branch is stamped with the passed customer's code, not the view customer's.
            Branch branch = b.toBranch(customer.getCode());
            Log.i(TAG, "toBranch : " + branch.getCustomerCode() + " | " + branch.getBranchCode());
            branchList.add(branch);

            if (b.isDefault()) {
                defBranch = branch;
            }
        }

        // Appends after any branches the customer already holds; nothing is removed here.
        customer.getBranchList().addAll(branchList);

        // The default branch's contact fields become the customer's top-level address, phone and
        // email.
        customer.setDefaultBranchCode(defBranch.getBranchCode());
        customer.setCadd(defBranch.getCadd());
        customer.setCadd2(defBranch.getCadd2());
        customer.setCadd3(defBranch.getCadd3());
        customer.setCaddcity(defBranch.getCaddcity());
        customer.setCaddpostcode(defBranch.getCaddpostcode());
        customer.setCaddState(defBranch.getCaddState());
        customer.setCaddCountry(defBranch.getCaddCountry());

        customer.setcPhone(defBranch.getcPhone());
        customer.setEmail(defBranch.getEmail());
    }

    public void setActivity(ActivityCustomerDetail act) {
        activity = act;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnBranchListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initViewBranch(View view) {
        btAddBranch = (ImageButton) view.findViewById(R.id.bt_branch_add);
        branchListLayout = (LinearLayout) view.findViewById(R.id.branch_layout);
    }

    private void setControllerBranch() {
        btAddBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row receives the shared list and container; the new Branch carries the view
                // customer's code.
                BranchLayout b = new BranchLayout(ctx, activity.getViewcustomer(), branchLayoutList, branchListLayout);
                b.setValue(new Branch(activity.getViewcustomer().getCode(), ""));
                branchLayoutList.add(b);

                branchListLayout.addView(b);
                b.invalidate();
                b.setVisibility(View.VISIBLE);
                branchListLayout.invalidate();
            }
        });
    }

    public void addInitBranchView(Customer customer) {
        // Both the container and the list are cleared first, so repeated calls rebuild instead of
        // duplicating rows.
        branchListLayout.removeAllViews();
        branchLayoutList.clear();

        for (int i = 0; i < customer.getBranchList().size(); i++) {
            BranchLayout b = new BranchLayout(ctx, customer, branchLayoutList, branchListLayout);
            b.setValue(customer.getBranchList().get(i));
            // Rows start read-only; onActivityCreated applies the mode after this.
            b.setEditable(false);
            branchLayoutList.add(b);

            branchListLayout.addView(b);
            b.invalidate();
            branchListLayout.invalidate();

        }

    }

    /**
     * Returns an empty string when every branch of the view customer still has a row whose code
     * matches exactly, untrimmed. With branches A and B and only a row for A, the result is
     * "\nBranch with code \"B\"; ".
     */
    public String checkBranchDeleted() {
        String ret = "";
        for (Branch b : activity.getViewcustomer().getBranchList()) {
            boolean found = false;
            for (BranchLayout bl : branchLayoutList) {
                if (bl.getBcode().equals(b.getBranchCode())) {
                    found = true;
                }
            }
            if (!found) {
                ret += "\nBranch with code \"" + b.getBranchCode() + "\"; ";
            }
        }
        return ret;
    }
}
