/*
 * Provides the filter rules for bill report lists: a date range, a status choice, an
 * invoice-number substring and an optional customer and branch. initInitialEntry derives the
 * default date range from all loaded bills, setInitialFilter restores every criterion to its
 * default, and isAccept tests one bill against the current settings. Setting a customer code loads
 * that customer, rebuilds the branch choices and shows or hides the branch button. Subclasses
 * supply refreshInfo, the branch button and the UI update that mirrors the filter.
 */
package com.sydara.totemdynasty.myapplication.Bill;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class BillReportFilterModelAbstract extends FilterModel<BillTitleForDisplayGeneral> {

	String TAG = BillReportFilterModelAbstract.class.getSimpleName();
	private ArrayList<SelectionModelHolder<Branch>> branch_selection_list = new ArrayList<SelectionModelHolder<Branch>>();

	/**
	 * Default range found by initInitialEntry; setInitialFilter copies it back into startDate and
	 * endDate.
	 */
	Calendar initialStartDate=Calendar.getInstance();
	Calendar initialEndDate=Calendar.getInstance();
	String invNoStr="";
	Calendar startDate=Calendar.getInstance();
	Calendar endDate=Calendar.getInstance();
	String customerCode="";
	String branchCode="";
	boolean searchCustomer=false;
	String customerName="";

	String branchName = "";
	Customer currentCustomer = null;
	/**
	 * -1 matches no case in isSelectedStatusMatch, so isAccept rejects every bill until
	 * setInitialFilter or setSelectedStatus sets 0, 1 or 2.
	 */
	int selectedStatus=-1;
	Activity activity;
	
	//0 show all data
	//1 show unpaid
	//2 show the paid one
	public BillReportFilterModelAbstract(Activity activity){
		super(activity);
		this.activity=activity;
	}
	


	public String getBranchName() {
		return branchName;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public ArrayList<SelectionModelHolder<Branch>> getBranch_selection_list() {
		return branch_selection_list;
	}

	public void constructbranch_selection_list() {
		if (currentCustomer != null) {
			// Replaces the list object rather than changing it, so a list obtained earlier from
			// getBranch_selection_list keeps its old entries.
			branch_selection_list = ArrayUtil.fromObjToHolder(currentCustomer.getBranchList(), true);
		} else {
			branch_selection_list = new ArrayList<SelectionModelHolder<Branch>>();
		}
	}

	public Customer getCurrentCustomer() {
		return currentCustomer;
	}

	public void setCurrentCustomer(Customer currentCustomer) {
		this.currentCustomer = currentCustomer;
		constructbranch_selection_list();
	}

	public boolean isSpecificCustomer() {
		return searchCustomer&&!customerCode.isEmpty();
	}

	@Override
	public void afterFilter() {
		refreshInfo();
	}
	@Override
	public void initInitialEntry() {
		// get the initial start date and initial End Date
		initialStartDate = Calendar.getInstance();
		CalendarUtil.setCalendarToEndOfDay(initialStartDate);// set to time milli=999;
		initialEndDate = Calendar.getInstance();
		CalendarUtil.setCalendarToStartOfDay(initialEndDate);//reset to time to 00:00:00:0000

		// Seeding the start at the end of today and the end at the start of today lets any bill
		// date widen the range. A single bill today at 14:00 gives 14:00 to 14:00, and one dated
		// yesterday at 10:00 gives yesterday 10:00 to today 00:00. With no bills, the start stays
		// after the end.
		for (BillTitleForDisplayGeneral billTitleForDisplayGeneral : getAllList()) {
			if (billTitleForDisplayGeneral.getDocDate().before(initialStartDate.getTime())) {

				initialStartDate.setTime(billTitleForDisplayGeneral.getDocDate());

			}
			
			if (billTitleForDisplayGeneral.getDocDate().after(initialEndDate.getTime())) {

				initialEndDate.setTime(billTitleForDisplayGeneral.getDocDate());
			}

		}

		// Copies times into the existing Calendar objects, so references returned by getStartDate
		// and getEndDate keep following the filter.
		startDate.setTime(initialStartDate.getTime());
		endDate.setTime(initialEndDate.getTime());
		
	}
	@Override
	public boolean isAccept(BillTitleForDisplayGeneral obj) {
		// Both boundaries are inclusive, because a date equal to startDate or endDate is neither
		// before nor after it.
		if (obj.getDocDate().after(endDate.getTime())
				|| obj.getDocDate().before(startDate.getTime())
				) {
			return false;
		}
		if (!isSelectedStatusMatch(selectedStatus,obj.getBillStatus())) {
			return false;
		}
		
		if (!invNoStr.trim().isEmpty()
				&& !obj.getBillNumber().contains(invNoStr.trim())) {
			return false;
		}
		// Without a customer search, the branch check below is skipped. With one, a blank customer
		// code rejects every bill, and the code comparison is exact and untrimmed.
		if(!searchCustomer){
			return true;
		}else{
			if(!customerCode.trim().equals("")){
				//then only check customer code 
				if(!obj.getCustomerCodeString().equals(customerCode)){
					return false;
				}
			}else{
				return false;
			}
			
		}
		// Reached only when searchCustomer is set and the customer code matched.
		if(!branchCode.trim().equals("")){
			if (!obj.getBranch().getBranchCode().equals(branchCode)) {
				return false;
			}
		}
		
		
		return true;
	}
	@Override
	public void setInitialFilter() {
		// set the initial date
		invNoStr="";
		startDate.setTime(initialStartDate.getTime());
		Log.i(TAG, "Initial startDate " + (initialStartDate.getTime()));
		endDate.setTime(initialEndDate.getTime());
	  	setCustomerCode("");
		setBranchCode("");
		
		searchCustomer=false;
		currentCustomer=null;
		customerName = activity.getResources().getString(R.string.all_customer);

		// Status 0 accepts bills of every status.
		selectedStatus=0;
		this.setViewFromFilter();
	}
	//need this for link with ui
	@Override
	public void setViewFromFilter(){
		this.setViewFromFilterInterFace();
	}


	public void setInvNoStr(String invNoStr) {
		this.invNoStr = invNoStr;
	}

	public void setStartDate(Calendar inputStartDate) {
		this.startDate.setTime(inputStartDate.getTime());
		Log.i(TAG, "Set Start Date : " + StrProcess.formatTimeSec(inputStartDate.getTime()));
	}

	public void setEndDate(Calendar inputEndDate) {
		this.endDate.setTime(inputEndDate.getTime());
		Log.i(TAG, "Set End Date : " + StrProcess.formatTimeSec(inputEndDate.getTime()));
	}

	public abstract void refreshInfo();

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
		if (this.customerCode.isEmpty()) {
			customerName = activity.getResources().getString(R.string.all_customer);
			setCurrentCustomer(null);
		} else {

			// If no customer has this code, currentCustomer becomes null, the branch list empties
			// and the name shows "Unknown Customer". In either case the branch code is reset to
			// empty.
			Customer temp = CustomerDAO.getCustomerWithCode(activity, customerCode);
			setCurrentCustomer(temp);

			customerName = temp == null ? "Unknown Customer" : temp.getCname();

			setBranchCode("");
		}
		setBranchView();
	}
	public abstract View getBranchButton();
	public void setBranchView(){
		View v=getBranchButton();
		// Reads the list rebuilt by setCurrentCustomer, so it has to run after that call, as it
		// does in setCustomerCode.
		v.setVisibility(branch_selection_list.size()<=2?View.GONE:View.VISIBLE);
	}
	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
		// A non-empty code leaves branchName unchanged, so callers set the name separately through
		// setBranchName.
		if (this.branchCode.isEmpty()) {
			branchName = activity.getResources().getString(R.string.all_branches);
		}
		
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setSearchCustomer(boolean isSearchCustomer) {
		this.searchCustomer = isSearchCustomer;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	
	public void setUnPaied(boolean isUnPaied) {
		// false selects status 0, which accepts all bills rather than only paid ones.
		setSelectedStatus(isUnPaied?1:0);
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getInvNoStr() {
		return invNoStr;
	}

	public boolean isSearchCustomer() {
		return searchCustomer;
	}

	public boolean isUnPaied() {
		return selectedStatus==1;
	}

	public String getCustomerName() {
		return customerName;
	}

	public int getSelectedStatus() {
		return selectedStatus;
	}

	public void setSelectedStatus(int selectedStatus) {
		this.selectedStatus = selectedStatus;
	}
	
	private boolean isSelectedStatusMatch(int selectStatus,int billStatus){
		//0 show all data
		//1 show unpaid
		//2 show the paid one
		boolean isAccept = false;
		// Example: with selectStatus 2, a bill of status 0 or 2 passes and one of status 1 fails.
		// Any selectStatus other than 0, 1 or 2 rejects every bill.
		if (selectStatus == 0) {
			isAccept = true;
		} else if (selectStatus == 1) {
			if (billStatus == 1) {
				isAccept = true;
			}
		} else if (selectStatus == 2) {
			if (billStatus != 1) {
				isAccept = true;
			}
		}
		return isAccept;
	}
	public abstract void setViewFromFilterInterFace(); 
	
}
