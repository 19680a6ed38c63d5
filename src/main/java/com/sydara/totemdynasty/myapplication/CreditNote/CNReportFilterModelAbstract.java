/*
 * Decides which credit note titles pass the filter by document date range, payment status, a
 * document number substring, and optionally one customer and one of its branches, on top of
 * FilterModel. initInitialEntry derives the default date span from getAllList(). setInitialFilter
 * copies that span into the live dates and resets everything else. isAccept then applies each test
 * to each title. Choosing a customer code loads the customer through CustomerDAO, rebuilds the
 * branch choices from its branch list, and shows or hides the subclass's branch button; subclasses
 * also supply refreshInfo, run after each filtering, and the view update.
 */
package com.sydara.totemdynasty.myapplication.CreditNote;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Filter for credit note lists: date range, status, credit note number substring, customer and
 * branch. The credit note twin of Bill.BillReportFilterModelAbstract.
 */
public abstract class CNReportFilterModelAbstract extends FilterModel<CreditNoteTitle> {

	String TAG = CNReportFilterModelAbstract.class.getSimpleName();
	/**
	 * Rebuilt from currentCustomer on every setCurrentCustomer call, and left empty when no
	 * customer is chosen.
	 */
	private ArrayList<SelectionModelHolder<Branch>> branch_selection_list = new ArrayList<SelectionModelHolder<Branch>>();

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
	 * Starts at -1, which isSelectedStatusMatch rejects for every note, so nothing passes until
	 * setInitialFilter sets it to 0 or a setter picks 1 or 2.
	 */
	int selectedStatus=-1;
	Activity activity;

	//0 show all data
	//1 show opened (status 1)
	//2 show the closed one
	public CNReportFilterModelAbstract(Activity activity){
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
		// True only when customer search is on and a code is set; with search on but no code,
		// isAccept rejects every note.
		return searchCustomer&&!customerCode.isEmpty();
	}

	@Override
	public void afterFilter() {
		refreshInfo();
	}

	@Override
	public void initInitialEntry() {
		initialStartDate = Calendar.getInstance();
		CalendarUtil.setCalendarToEndOfDay(initialStartDate);
		initialEndDate = Calendar.getInstance();
		CalendarUtil.setCalendarToStartOfDay(initialEndDate);

		// initialStartDate begins at the end of today and only moves earlier, and initialEndDate
		// begins at 00:00 today and only moves later; with today June 1 and notes dated March 3
		// and May 20, the span becomes March 3 to 00:00 of June 1.
		for (CreditNoteTitle cnTitle : getAllList()) {
			if (cnTitle.getDocDate().before(initialStartDate.getTime())) {
				initialStartDate.setTime(cnTitle.getDocDate());
			}
			if (cnTitle.getDocDate().after(initialEndDate.getTime())) {
				initialEndDate.setTime(cnTitle.getDocDate());
			}
		}

		startDate.setTime(initialStartDate.getTime());
		endDate.setTime(initialEndDate.getTime());
	}

	@Override
	public boolean isAccept(CreditNoteTitle obj) {
		// Both ends are inclusive, so a note dated exactly at startDate or endDate passes.
		if (obj.getDocDate().after(endDate.getTime())
				|| obj.getDocDate().before(startDate.getTime())) {
			return false;
		}
		if (!isSelectedStatusMatch(selectedStatus, obj.getPaymentStatus())) {
			return false;
		}
		// The typed number is trimmed and matched as a substring of the document number, so "12"
		// accepts "CN-0120".
		if (!invNoStr.trim().isEmpty()
				&& !obj.getDocNo().contains(invNoStr.trim())) {
			return false;
		}
		// With customer search off the note is accepted here, so the branch test below only runs
		// when a customer is searched.
		if(!searchCustomer){
			return true;
		}else{
			if(!customerCode.trim().equals("")){
				if(!obj.getCustomerCode().equals(customerCode)){
					return false;
				}
			}else{
				return false;
			}
		}
		// An empty branch code means all branches of the chosen customer.
		if(!branchCode.trim().equals("")){
			if (!obj.getBranch().getBranchCode().equals(branchCode)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setInitialFilter() {
		invNoStr="";
		// Restores the span computed by initInitialEntry, so that must run first; setCustomerCode
		// below also calls setBranchView, so getBranchButton must already return a view.
		startDate.setTime(initialStartDate.getTime());
		Log.i(TAG, "Initial startDate " + (initialStartDate.getTime()));
		endDate.setTime(initialEndDate.getTime());
		setCustomerCode("");
		setBranchCode("");

		searchCustomer=false;
		currentCustomer=null;
		customerName = activity.getResources().getString(R.string.all_customer);

		// 0 shows notes of every status.
		selectedStatus=0;
		this.setViewFromFilter();
	}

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
			// A code with no matching customer still filters by that code, with "Unknown Customer"
			// as the name and an empty branch list; any new code also resets the branch to all
			// branches.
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
		// The button is hidden when the branch list holds two or fewer entries, including when no
		// customer is chosen and the list is empty.
		v.setVisibility(branch_selection_list.size()<=2?View.GONE:View.VISIBLE);
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
		// Only an empty code updates branchName; the name for a specific branch has to come
		// through setBranchName.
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
		// true shows open notes only (status 1) and false shows all, so status 2 can only be set
		// through setSelectedStatus.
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

	private boolean isSelectedStatusMatch(int selectStatus,int cnStatus){
		//0 show all data
		//1 show opened
		//2 show the closed one
		boolean isAccept = false;
		// Any selection other than 0, 1 or 2 leaves isAccept false and rejects every note.
		if (selectStatus == 0) {
			isAccept = true;
		} else if (selectStatus == 1) {
			if (cnStatus == 1) {
				isAccept = true;
			}
		} else if (selectStatus == 2) {
			// Closed means any payment status other than 1.
			if (cnStatus != 1) {
				isAccept = true;
			}
		}
		return isAccept;
	}

	public abstract void setViewFromFilterInterFace();
}
