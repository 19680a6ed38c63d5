/*
 * Groups the four sub-views of the bill-entry screen and drives them together. The constructor
 * builds the views, and initialize, registerAdapter and display then pass each step to every view
 * in a fixed order. unregisterAdapter stops customer and product updates and flags the document
 * view as done. The remaining methods handle screen-level exits and the branch picker: setup and
 * licence problems send the user to another activity and close this one, quitNonEmptyInvoice asks
 * before discarding entered lines, and the branch picker writes the chosen branch back to the
 * customer model.
 */
package com.sydara.totemdynasty.myapplication.Bill.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.SplashActivity;

import java.util.ArrayList;

public class ViewGroups {
    /**
     * The owning screen; every sub-view and dialog here is built on it, and each exit method
     * finishes it.
     */
    private ActivityAddNewBillVersion_All activity;
    private ProductView productView;
    private CustomerView customerView;
    private DocumentView documentView;
    private DocumentInfoView basicDocumentView;



    /**
     * Only constructs the four sub-views; setting up their widgets is left to initialize.
     */
    public ViewGroups(ActivityAddNewBillVersion_All activity){
        this.activity = activity;
        basicDocumentView = new DocumentInfoView(activity);
        documentView =new DocumentView(activity);
        productView = new ProductView(activity);
        customerView = new CustomerView(activity);
    }

    public void initialize(){
        basicDocumentView.initView();
        productView.initView();
        customerView.initView();
        documentView.initView();
    }

    public void registerAdapter(){
        customerView.registerAdapters();
        productView.registerAdapters();
        documentView.registerAdapters();
    }

    /**
     * The document view gets no unregister call here; it is flagged as everything done instead.
     */
    public void unregisterAdapter(){
        customerView.unregisterAdapter();
        productView.unregisterAdapter();
        documentView.setEveryThingDone(true);
    }

    public void display(){
        basicDocumentView.display();
        productView.display();
        customerView.display();
        documentView.display();
    }

    /**
     * Shows a long toast, opens the company setup screen and finishes this activity so the bill
     * screen is removed from the back stack.
     */
    public void terminateForSetCompany(){
        TDToastView.makeText(activity, "Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
        activity.startActivity(new Intent(activity, AddingMyCompany.class));
        activity.finish();
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot dismiss it; the only way out
     * is OK, which restarts at the splash screen and closes this activity.
     */
    public void terminateForActivation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Do you enjoy our system?\nPlease active your license to enjoy continue service.");
        builder.setTitle("Notice");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the document date beside the company's financial year start and end, all formatted
     * with the shared date format. The dialog cannot be cancelled, so OK is the only exit: it
     * opens company setup with this company's code under the extra COM_CODE and finishes this
     * activity.
     */
    public void terminateForFinancialYearSetting(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(
                "Detect Financial Year Setting Error for the current company, please correct it first.\n"
                + "Current Date : " + StrProcess.sdfDate.format(activity.getModel().getBillModel().getDocTime().getTime())+"\n"
                + "Financial Year Start: " + StrProcess.sdfDate.format(activity.getModel().getBillModel().getCompany().getMyCOM_START_DATE())+"\n"
                + "Financial Year End: " + StrProcess.sdfDate.format(activity.getModel().getBillModel().getCompany().getMyCOM_END_DATE())+"\n"
        );
        builder.setTitle("Financial Year Setting Error!");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(activity, AddingMyCompany.class);
                i.putExtra("COM_CODE", activity.getModel().getBillModel().getCompany().getCode());
                activity.startActivity(i);
                activity.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Leaves at once when the document has no entries or is already marked done. Otherwise it asks
     * first: only Abort Bill finishes the activity, while Stay on Screen has no listener and just
     * closes the dialog.
     */
    public void quitNonEmptyInvoice(){
        if(activity.getModel().getDocumentModel().getDocTitle().getEntryList().size()==0
            || activity.getModel().getDocumentModel().isEverythingDone()){
            activity.finish();
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Abort this Bill")
                .setMessage("You are going to abort this bill and leave this screen. \n ")
                .setPositiveButton("Abort Bill", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }

                })
                .setNegativeButton("Stay on Screen", null)
                .show();
    }

    public DocumentInfoView getBasicDocumentView(){ return basicDocumentView;}

    public ProductView getProductView(){
        return productView;
    }

    public CustomerView getCustomerView(){
        return customerView;
    }

    public DocumentView getDocumentView(){
        return documentView;
    }


    /**
     * Builds the picker from the current customer's branch list, and also gives the adapter the
     * default branch code. The adapter and the click handler share branch_selection_list, so the
     * clicked position which picks the same branch that the row shows.
     */
    public void displayCustomerBranchSelectionDialog(){
        Customer customer = activity.getModel().getCustomerMode().getCustomer();
        final ArrayList<SelectionModelHolder<Branch>> branch_selection_list = ArrayUtil.fromObjToHolder(customer.getBranchList(), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_select_branch);
        builder.setCancelable(false);
        builder.setAdapter(new CustomerBranchAdapter(activity, branch_selection_list, activity, customer.getDefaultBranchCode() )
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the branch and redraws the customer section. Only when the bill
                        // already has lines does it ask whether to move them to default prices;
                        // with no lines there is nothing to reprice.
                        activity.getModel().getCustomerMode().setBranch(branch_selection_list.get(which).getObject());
                        getCustomerView().display();
                        if(!activity.getModel().getDocumentModel().getDocTitle().getEntryList().isEmpty()){
                            getCustomerView().askIfChangetoDefaultPrice();
                        }
                    }
                });
        // Cancel has no listener, so the customer's branch stays as it was.
        builder.setNegativeButton(activity.getResources().getText(R.string.cancel), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

}
