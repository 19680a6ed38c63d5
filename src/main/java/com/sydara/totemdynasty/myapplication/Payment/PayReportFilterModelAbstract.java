/*
 * Narrows a list of payment rows for a report screen, with a subclass supplying the branch button,
 * the view refresh and the post-filter refresh. initInitialEntry scans every row for the widest
 * date span. setInitialFilter then copies that span into the active bounds, clears text, customer
 * and branch, sets the status to show all and pushes the state to the views. Setters called by the
 * screen change the fields that isAccept reads for each row; setCustomerCode also looks the
 * customer up, rebuilds the branch list and shows or hides the branch button. afterFilter hands
 * control to refreshInfo.
 */
package com.sydara.totemdynasty.myapplication.Payment;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Filters PaymentTitle rows by document date range, by the selected status, by a substring of the
 * document number and, when customer search is on, by customer code and optionally branch code.
 */
public abstract class PayReportFilterModelAbstract extends FilterModel<PaymentTitle>
{
        /**
         * Log tag used by the date setters and setInitialFilter.
         */
        String TAG = "BillReportFilterModelAbstract";
        /**
         * Holders for the current customer's branches; replaced, not edited, whenever
         * setCurrentCustomer runs, and its size decides whether the branch button is shown.
         */
        private ArrayList<SelectionModelHolder<Branch>> branch_selection_list = new ArrayList<>();
        /**
         * Widest date span found across all rows by initInitialEntry; setInitialFilter restores
         * the active bounds from these two.
         */
        Calendar initialStartDate = Calendar.getInstance();
        Calendar initialEndDate =Calendar.getInstance();
        String invNoStr = "";
        /**
         * Active bounds that isAccept compares against; the setters copy the time into these
         * objects instead of keeping the caller's Calendar, but the getters hand out these same
         * objects, so changing a returned Calendar changes the filter.
         */
        Calendar startDate=Calendar.getInstance();
        Calendar endDate=Calendar.getInstance();
        String  customerCode ="";
        boolean searchCustomer = false;
        String customerName = "";
        Customer currentCustomer =null;
        String  branchCode ="";
        /**
         * Status mode read by isSelectedStatusMatch: 0 all rows, 1 only status 1, 2 all but status
         * 1; the starting -1 matches no row until setInitialFilter or a setter changes it.
         */
        int selectedStatus =-1;
        String branchName = "";
        private Activity activity;

        public PayReportFilterModelAbstract(Activity activity)
        {
                super(activity);
                this.activity = activity;
        }


        public String getBranchName()
        {
                return branchName;
        }

        public String getBranchCode()
        {
                return branchCode;
        }

        public ArrayList<SelectionModelHolder<Branch>> getBranch_selection_list()
        {
                return branch_selection_list;
        }
     /**
      * Converts the current customer's branch list into selection holders through ArrayUtil, or
      * gives an empty list when no customer is set.
      */
     public void constructbranch_selection_list()
        {
                if(currentCustomer!=null)
                {
                        this.branch_selection_list  = ArrayUtil.fromObjToHolder(currentCustomer.getBranchList(), true);
                }
                else branch_selection_list = new ArrayList<SelectionModelHolder<Branch>>();
        }
        public Customer getCurrentCustomer()
        {
                return currentCustomer;
        }
        /**
         * Setting the customer always rebuilds the branch holders, so the list never belongs to an
         * earlier customer.
         */
        public void setCurrentCustomer(Customer currentCustomer)
        {
                this.currentCustomer = currentCustomer;
                constructbranch_selection_list();
        }

        /**
         * Needs both the search flag and a non-empty code; the code is not trimmed here.
         */
        public boolean isSpecificCustomer()
        {
                return searchCustomer && (!customerCode.isEmpty());
        }
        @Override
        public void afterFilter()
        {
                refreshInfo();
        }

        public abstract void refreshInfo();


        /**
         * Starts the start bound at the end of today and the end bound at the start of today, then
         * widens them to every row's doc date. Example: rows dated two days ago at 10:00 and
         * yesterday at 15:00 give a span from two days ago at 10:00 to the start of today, since
         * no row is later than that. The active bounds are then set to this span.
         */
        @Override
        public void initInitialEntry()
        {
                this.initialStartDate =Calendar.getInstance();
                CalendarUtil.setCalendarToEndOfDay(this.initialStartDate);
                this.initialEndDate = Calendar.getInstance();
                CalendarUtil.setCalendarToStartOfDay(this.initialEndDate);
                for(PaymentTitle title:getAllList())
                {
                        if(title.getDocDate().before(this.initialStartDate.getTime()))
                        {
                                this.initialStartDate.setTime(title.getDocDate());
                        }
                        if(title.getDocDate().after(this.initialEndDate.getTime()))
                        {
                                this.initialEndDate.setTime(title.getDocDate());
                        }
                }

                startDate.setTime(initialStartDate.getTime());
                endDate.setTime(initialEndDate.getTime());

        }

        /**
         * Date bounds are inclusive, since only rows strictly after endDate or strictly before
         * startDate are dropped; the status test is applied in the same step.
         */
        @Override
        public boolean isAccept(PaymentTitle t)
        {

                if(t.getDocDate().after(endDate.getTime())
                        || t.getDocDate().before(startDate.getTime())
                        || !isSelectedStatusMatch(selectedStatus, t.getStatus()))
                {
                        return false;
                }
                else
                {

                        // A whitespace-only invNoStr matches every row. A non-empty one is matched
                        // trimmed and case-sensitively as a substring of the doc number.
                        if(invNoStr.trim().isEmpty()
                                || t.getDocNo().contains(invNoStr.trim()))
                        {

                                // With customer search on, an empty or blank code rejects every
                                // row; a set code must equal the row's customer code exactly, and
                                // a non-blank branch code must also equal the row's branch code.
                                if(searchCustomer) //when customer need be search
                                {
                                        if(!customerCode.trim().equals("")) //not empty case
                                        {
                                                if(!t.getCustomerCode().equals(customerCode))
                                                {
                                                        return false; //mismatch customer
                                                }
                                                //customer matched
                                                if(!branchCode.trim().equals("")) //not empty case
                                                {
                                                        //accept if both customerCode and branch code are correct
                                                        return t.getBranch().getBranchCode().equals(branchCode);
                                                }
                                                else
                                                {
                                                        return true; //no branch given
                                                }
                                        }
                                        else
                                        {
                                                return false; //searching for customer but no customer code given
                                        }
                                }
                                else
                                {
                                        return true; //match simple because it no search customer
                                }
                        }
                        else return false; //inv no does not match
                }

        }

        /**
         * Runs in this order because setCustomerCode("") clears the customer and calls
         * setBranchView, which needs the subclass's branch button; setViewFromFilter runs last so
         * the views show the reset values.
         */
        @Override
        public void setInitialFilter()
        {
                invNoStr = "";
                this.startDate.setTime(this.initialStartDate.getTime());
                Log.i(TAG,"Initial startDate "+initialStartDate.getTime());
                this.endDate.setTime(this.initialEndDate.getTime());
                setCustomerCode("");
                setBranchCode("");

                searchCustomer =false;
                currentCustomer=null;
                customerName = activity.getResources().getString(R.string.all_customer);
                // Status 0 accepts every row in isSelectedStatusMatch.
                selectedStatus = 0;
                setViewFromFilter();
        }

        /**
         * Button whose visibility setBranchView controls; it is needed whenever setCustomerCode
         * runs.
         */
        public abstract View getBranchButton();

        @Override
        public void setViewFromFilter()
        {
                this.setViewFromFilterInterFace();
        }

       public abstract void setViewFromFilterInterFace();



        /**
         * The stored value is trimmed only where isAccept uses it.
         */
        public void setInvNoStr(String invNoStr)
        {
                this.invNoStr = invNoStr;
        }

        public void setStartDate(Calendar calendar)
        {
                this.startDate.setTime(calendar.getTime());
                Log.i(TAG,"Set Start Date : "+ StrProcess.formatTimeSec(calendar.getTime()));
        }

        public void setEndDate(Calendar calendar)
        {
                this.endDate.setTime(calendar.getTime());
                Log.i(TAG,"Set End Date : "+ StrProcess.formatTimeSec(calendar.getTime()));
        }


         /**
          * An empty code shows the all-customer label and drops the customer, emptying the branch
          * list. Otherwise the customer is read from the database, an unknown code keeps a null
          * customer with a fixed placeholder name, and the branch is reset to all. Both paths end
          * by updating the branch button.
          */
         public void setCustomerCode(String customerCode)
        {
                this.customerCode = customerCode;
                if(this.customerCode.isEmpty())
                {
                        customerName = activity.getResources().getString(R.string.all_customer);
                        setCurrentCustomer(null);
                }
                else
                {
                        Customer c = CustomerDAO.getCustomerWithCode(activity,customerCode);
                        setCurrentCustomer(c);

                        if(c==null)
                        {
                        customerName = "Unknown Customer";
                        }
                        else customerName = c.getCname();
                       setBranchCode("");
                }
                setBranchView();

        }

        /**
         * Hides the branch button when there are two holders or fewer and shows it from three
         * upward.
         */
        public void setBranchView()
        {
               int visibleState =  branch_selection_list.size()<=2?View.GONE:View.VISIBLE;
               getBranchButton().setVisibility(visibleState);
        }

        /**
         * Only an empty code sets the branch name, to the all-branches label; for a real code the
         * caller sets the name through setBranchName.
         */
        public void setBranchCode(String branchCode)
        {
                this.branchCode = branchCode;
                if(this.branchCode.isEmpty())
                {
                        branchName = activity.getResources().getString(R.string.all_branches);
                }
        }

        public void setBranchName(String branchName)
        {
                this.branchName = branchName;
        }

        public void setSearchCustomer(boolean searchCustomer)
        {
                this.searchCustomer = searchCustomer;
        }

        public void setCustomerName(String customerName)
        {
                this.customerName = customerName;
        }

        /**
         * true selects mode 1, only status 1 rows; false selects mode 0, all rows, and never mode
         * 2.
         */
        public void setUnPaied(boolean unPaied)
        {
                this.selectedStatus = (unPaied?1:0);
        }
public void setSelectedStatus(int selectedStatus) {
    this.selectedStatus = selectedStatus;
}

        public Calendar getStartDate()
        {
                return startDate;
        }

        public Calendar getEndDate()
        {
                return endDate;
        }

        public String getCustomerCode()
        {
                return customerCode;
        }

        public String getInvNoStr()
        {
                return invNoStr;
        }

        public boolean isSearchCustomer()
        {
                return searchCustomer;
        }

        /**
         * True only in mode 1; mode 2 also returns false.
         */
        public boolean isUnPaied()
        {
                return this.selectedStatus==1;
        }

        public String getCustomerName()
        {
                return customerName;
        }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    /**
     * Any mode other than 0, 1 or 2 returns false, so every row is rejected.
     */
    private boolean isSelectedStatusMatch(int selectedStatus, int targetStatus) {
        if (selectedStatus == 0) { // show all
            return true;
        } else if (selectedStatus == 1) { // only unpaid
            return (targetStatus == 1);
        } else if (selectedStatus == 2) { // all except unpaid
            return (targetStatus != 1);
        }
        return false;
    }
}
