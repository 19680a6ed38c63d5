/*
 * Shows one editable branch (code, display name, address lines, phone, email, attend name and a
 * default flag) inside a customer's branch list. The owning screen passes in the shared list of
 * sibling entries and the container view. The cancel button removes this entry from both, and the
 * default checkbox uses the list to uncheck the other entries when one is checked. The constructor
 * inflates and wires the views, setValue loads a Branch, setEditable switches between edit and
 * read-only display, and toBranch builds a Branch from the current text.
 */
package com.sydara.totemdynasty.CustomerViews.Customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;

import java.util.ArrayList;

public class BranchLayout extends RelativeLayout{
    ImageView btPhone;
    CleanableEditText address , address2 , address3 ,addressCity;
    CleanableEditText addressPostCode , addressCountry , addressState , etAttend , email , etPhone, bcode ,displayName;
    LinearLayout listLayout;
    LayoutInflater inflater;
    ImageButton btCancel;
    CheckBox cb_default;
    Context ctx;
    /**
     * Shared with the owner and the sibling entries; the default checkbox reads it, and cancel
     * removes this entry from it.
     */
    ArrayList<BranchLayout> layoutList;
    Customer customer;
    LinearLayout cancelLayout ,add1Layout, emailLayout, phoneLayout , attendLayout;

    public BranchLayout(Context context , Customer customer, ArrayList<BranchLayout> layoutList, LinearLayout listLayout) {
        super(context);
        ctx = context;
        this.layoutList = layoutList;
        this.customer = customer;
        this.listLayout = listLayout;

        // initialView must run before setController, because the listeners are attached to views
        // that the inflation creates.
        initialView();
        setController();
    }

    /**
     * Called by a sibling that became default; the listener call this triggers sees isChecked
     * false and, with more than one entry in the list, leaves this box unchecked.
     */
    public void setIsDefaultCheck(boolean isCheck) {
        if (isCheck != cb_default.isChecked()) {
            cb_default.setChecked(isCheck);
        }
    }

    /**
     * In read-only mode each optional row is hidden when its trimmed text is empty, so a State
     * field holding only spaces disappears just like a blank one. Edit mode shows every row again.
     * The code and display name fields are never hidden here.
     */
    public void setEditable(final boolean canEdit) {
                bcode.setEditable(canEdit);
                address.setEditable(canEdit);
                address2.setEditable(canEdit);
                address3.setEditable(canEdit);
                addressCity.setEditable(canEdit);
                addressPostCode.setEditable(canEdit);
                displayName.setEditable(canEdit);
                addressState.setEditable(canEdit);
                addressCountry.setEditable(canEdit);
                etPhone.setEditable(canEdit);
                email.setEditable(canEdit);
                etAttend.setEditable(canEdit);
                // The cancel button exists only in edit mode, so an entry cannot be removed while
                // read-only; the checkbox also stops taking focus and clicks.
                btCancel.setVisibility(canEdit?View.VISIBLE:View.GONE);
                cb_default.setFocusable(canEdit);
                cb_default.setFocusableInTouchMode(canEdit);
                cb_default.setClickable(canEdit);
                if (!canEdit) {
                    address2.setVisibility(address2.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    address3.setVisibility(address3.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    addressCity.setVisibility(addressCity.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    addressPostCode.setVisibility(addressPostCode.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    addressState.setVisibility(addressState.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    addressCountry.setVisibility(addressCountry.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    add1Layout.setVisibility(address.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    attendLayout.setVisibility(etAttend.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    emailLayout.setVisibility(email.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                    phoneLayout.setVisibility(etPhone.getText().toString().trim().isEmpty() ? GONE : VISIBLE);
                } else {
                    address2.setVisibility(VISIBLE);
                    address3.setVisibility(VISIBLE);
                    addressCity.setVisibility(VISIBLE);
                    addressPostCode.setVisibility(VISIBLE);
                    addressState.setVisibility(VISIBLE);
                    addressCountry.setVisibility(VISIBLE);
                    add1Layout.setVisibility(VISIBLE);
                    attendLayout.setVisibility(VISIBLE);
                    emailLayout.setVisibility(VISIBLE);
                    phoneLayout.setVisibility(VISIBLE);
                }
                invalidate();


    }

    public void setValue(Branch branch) {
        bcode.setText(branch.getBranchCode());
        address.setText(branch.getCadd());
        address2.setText(branch.getCadd2());
        address3.setText(branch.getCadd3());
        addressCity.setText(branch.getCaddcity());
        addressPostCode.setText(branch.getCaddpostcode());
        addressState.setText(branch.getCaddState());
        addressCountry.setText(branch.getCaddCountry());
        displayName.setText(branch.getBranch_display_name());
        etPhone.setText(branch.getcPhone());
        email.setText(branch.getEmail());
        etAttend.setText(branch.getAttend());
        // The box is checked when the customer's default branch code equals the code just written
        // into bcode; checking it fires the listener, which unchecks every other entry already in
        // layoutList.
        cb_default.setChecked(customer.getDefaultBranchCode().equals(bcode.getText().toString()));
    }

    public void initialView() {
        inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated layout to this view, so the findViewById calls below search inside
        // it.
        inflater.inflate(R.layout.branch_entry_layout, this, true);
        bcode = (CleanableEditText) findViewById(R.id.etcode);
        address  = (CleanableEditText) findViewById(R.id.etcadd);
        address2 = (CleanableEditText) findViewById(R.id.etcadd2);
        address3 = (CleanableEditText) findViewById(R.id.etcadd3);
        addressCity = (CleanableEditText) findViewById(R.id.etcaddCity);
        addressPostCode = (CleanableEditText)findViewById(R.id.etcaddPostCode);
        addressState = (CleanableEditText) findViewById(R.id.etcaddState);
        addressCountry = (CleanableEditText) findViewById(R.id.etcaddCountry);
        etPhone =(CleanableEditText) findViewById(R.id.et_phone);
        email = (CleanableEditText)   findViewById(R.id.etcemail);
        etAttend = (CleanableEditText) findViewById(R.id.etattend);
        displayName  =(CleanableEditText) findViewById(R.id.etname);
        btCancel = (ImageButton) findViewById(R.id.bt_cancel);
        btPhone = (ImageView) findViewById(R.id.iv_phone);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        address.setHint("Street Address 1.");
        address2.setHint("Street Address 2.");
        address3.setHint("Street Address 3.");
        addressCity.setHint("City");
        addressPostCode.setHint("P.C.");
        addressState.setHint("State");
        addressCountry.setHint("Country");
        etPhone.setHint("Phone");
        email.setHint("Email");
        etAttend.setHint("Attend Name");
        add1Layout = (LinearLayout) findViewById(R.id.add1_layout);
        attendLayout = (LinearLayout) findViewById(R.id.attend_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);

        invalidate();
    }

    public void setController() {
        btPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the typed number filled in; no call is
                // placed until the user places it.
                String uri = "tel:" + etPhone.getText().toString() ;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                ctx.startActivity(intent);
            }
        });

        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the entry from both the shared list and the container keeps the
                // default-checkbox rules in step with the entries on screen.
                layoutList.remove(BranchLayout.this);
                listLayout.removeView(BranchLayout.this);
            }
        });



        cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // the only branch must stay the default one
                if (layoutList.size() == 1 && !isChecked) {

                    // Re-checking here calls this listener again with isChecked true; the loop
                    // below then finds no other entry to clear.
                    cb_default.setChecked(true);
                    TDToastView.makeText(ctx,"Failed. There should be at least one branch.", Toast.LENGTH_LONG, TDToastView.WARINGIN).show();
                }
                // Checking one entry clears the box on every other entry; for example, with three
                // branches, checking the second unchecks the first and the third.
                if (isChecked) {
                    for (BranchLayout branchLayout : layoutList) {
                        if (branchLayout != BranchLayout.this)
                            branchLayout.setIsDefaultCheck(false);
                        }
                    }

            }
        });
    }

    /**
     * Trimmed, so a code made only of spaces counts as empty in isFormatOK.
     */
    public String getBcode() {
        return bcode.getText().toString().trim();
    }

    public String getName() {
        return displayName.getText().toString().trim();
    }

    public boolean isDefault() {
        return cb_default.isChecked();
    }


    /**
     * Only the branch code is required; every other field may be blank.
     */
    public boolean isFormatOK() {
        if (getBcode().isEmpty())
            return false;
        return true;
    }

    public Branch toBranch(String classCode) {

        // The code passed to the constructor is trimmed, and so is the display name, while the
        // address, attend, phone and email text is stored exactly as typed.
        Branch branch = new Branch(classCode, getBcode());
        branch.setCadd(address.getText().toString());
        branch.setCadd2(address2.getText().toString());
        branch.setCadd3(address3.getText().toString());
        branch.setCaddcity(addressCity.getText().toString());
        branch.setCaddpostcode(addressPostCode.getText().toString());
        branch.setCaddState(addressState.getText().toString());
        branch.setCaddCountry(addressCountry.getText().toString());
        branch.setAttend(etAttend.getText().toString());
        branch.setcPhone(etPhone.getText().toString());
        branch.setEmail(email.getText().toString());
        branch.setBranch_display_name(displayName.getText().toString().trim());
        // Copies the checkbox state as the branch's default flag.
        branch.setDefault(cb_default.isChecked());

        return branch;

    }

}
