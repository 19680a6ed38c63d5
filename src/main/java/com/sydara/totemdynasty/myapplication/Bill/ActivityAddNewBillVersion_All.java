/*
 * Hosts the bill-entry screen and pairs a BasicModel with a ViewGroups, both built with this
 * activity. onCreate initializes both and runs three setup checks, and it loads values into the
 * model only when all three pass. onStart then registers the adapter and renders the views.
 * Activity results from the customer picker set the customer and branch, and results from the
 * Bluetooth device list connect a printer. The back key is routed to
 * ViewGroups.quitNonEmptyInvoice instead of the default handling.
 */
package com.sydara.totemdynasty.myapplication.Bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.myapplication.Bill.model.BasicModel;
import com.sydara.totemdynasty.myapplication.Bill.view.ViewGroups;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.ConnectBTPairedActivity;
import com.sydara.totemdynasty.myapplication.R;

public class ActivityAddNewBillVersion_All extends Activity {
	// Model
	BasicModel model = new BasicModel(this);
	// View
	ViewGroups viewGroups = new ViewGroups(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_bill_version_all);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		model.initialize();// make sure the model init will be done on onCreate
		viewGroups.initialize();
		// only continue when company, activation and financial year are all valid
		int countSuccess = 0;
		if (!model.getBillModel().isCompanySetted()) {
			viewGroups.terminateForSetCompany();
		} else {
			countSuccess++;
		}
		if (!model.getBillModel().isNeedActive() == true) {
			viewGroups.terminateForActivation();
		} else {
			countSuccess++;
		}
		if (!model.getBillModel().isDateInFinancialYear()) {
			viewGroups.terminateForFinancialYearSetting();
		} else {
			countSuccess++;
		}
		if (countSuccess == 3) {
			// do normal onCreate action
			try {
				model.assignValue();
			} catch (Exception e) {
				// If assignValue throws, a non-cancelable dialog appears whose OK button dismisses
				// it and finishes the activity. The message gets a second line when the customer
				// model holds no customer.
				e.printStackTrace();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ActivityAddNewBillVersion_All.this);
				builder.setTitle("Error");
				builder.setCancelable(false);
				String errorMsg="Facing Error In Master Data Setting";
				if(model.getCustomerMode().getCustomer()==null) {
					errorMsg+="\n Inital Customer May Setting Error";
				}
				builder.setMessage(errorMsg);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
												int arg1) {
								arg0.dismiss();
								ActivityAddNewBillVersion_All.this
										.finish();
							}
						});
				builder.show();
			}
		}

	}

	@Override
	protected void onStart() {
		// The adapter is registered before display() renders. A display failure shows the same
		// finishing error dialog as onCreate, and super.onStart runs after either outcome.
		viewGroups.registerAdapter();
		try {
			viewGroups.display();
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddNewBillVersion_All.this);
			builder.setTitle("Error");
			builder.setCancelable(false);
			String errorMsg="Facing Error In Master Data Setting";
			if(model.getCustomerMode().getCustomer()==null) {
				errorMsg+="\n Inital Customer May Setting Error";
			}
			builder.setMessage(errorMsg);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0,
											int arg1) {
							arg0.dismiss();
							ActivityAddNewBillVersion_All.this
									.finish();
						}
					});
			builder.show();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		// getTask() may return null, so recycle() is only called when a task exists.
		if (model.getDocumentModel().getTask() != null)
			model.getDocumentModel().getTask().recycle();
		super.onStop();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	public BasicModel getModel() {
		return model;
	}

	public ViewGroups getViewGroups() {
		return viewGroups;
	}

	public void setViewGroups(ViewGroups viewGroups) {
		this.viewGroups = viewGroups;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request 1 with result code 5 carries the chosen customer's code in the "CCode"
			// extra. A code with no matching customer leaves the current customer unchanged.
			case 1:
				if (resultCode == 5) {
					Bundle bundle = data.getExtras();
					String ccode = bundle.getString("CCode");
					Customer tempCustomer = model.getCustomerMode().getCustomerByCode(ccode);
					if (tempCustomer != null) {
						model.getCustomerMode().setCustomer(tempCustomer);
						// With exactly one branch, that branch is picked automatically and the
						// customer view is redrawn. If the invoice already has entries, the user
						// is also asked about switching to default prices. Any other branch count,
						// including zero, opens the branch selection dialog.
						if (tempCustomer.getBranchList().size() == 1) {
							
							model.getCustomerMode().setBranch(tempCustomer.getDefaultBranch());

							TDToastView.makeText(this,
									"Select the only branch : \""
											+ tempCustomer.getBranchList().get(0).getBranchCode() + "\"",
									Toast.LENGTH_SHORT).show();
							viewGroups.getCustomerView().display();
							// only change if entry list is not 0
							if (!model.getDocumentModel().getDocTitle().getEntryList().isEmpty()) {
								viewGroups.getCustomerView().askIfChangetoDefaultPrice();
							}
						} else{
							// set customer branch
							viewGroups.displayCustomerBranchSelectionDialog();
						}

					}
				}
				break;
			case 233:
				// Request 233 returns the address chosen in ConnectBTPairedActivity. When data is
				// null, the NullPointerException from getStringExtra is caught and no connection
				// is attempted.
				try {
					String address = data.getStringExtra(ConnectBTPairedActivity.EXTRA_DEVICE_ADDRESS);
					model.getPrinterModel().connectPrinter_HOIN(address);
				} catch (NullPointerException e) {
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.getPrinterModel().onDestory();
		viewGroups.getProductView().releaseSound();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling is never called, so leaving the screen depends entirely on
		// quitNonEmptyInvoice.
		if(getModel() != null) {
			getViewGroups().quitNonEmptyInvoice();
		}
	}
}
