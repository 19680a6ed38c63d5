/*
 * Resolves a customer's branch by code, either through a DAO lookup or by scanning an in-memory
 * customer list, and falls back to a new Branch built from the branch code when nothing matches.
 * Every lookup then overwrites the branch's display name and address with the caller's values and,
 * when a document title is passed, copies that address onto the title. getBranchWithList returns a
 * CustomerBranchPair whose fields stay null on a miss, and the private getBranch fills in the
 * branch so the public overloads can dereference it. Two helpers decide whether a branch name is
 * shown, both keyed on the customer having exactly one branch.
 */
package com.sydara.totemdynasty.Util;

import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.DocTitleBase;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.util.ArrayList;

public class CustomerUtil {

    /**
     * A branch returned by the DAO is modified in place, so the caller's display name and address
     * replace whatever it held. On a miss the new Branch gets branchCode for both constructor
     * arguments.
     */
    public static Branch findBranch(CustomerDAO customerDAO, String cusCode, String branchCode, String branchAddress, DocTitleBase docTitleBase, String displayName) {
        Branch branch = customerDAO.getCustomerBranchWithCode(cusCode, branchCode);
        if (branch == null) {
            branch = new Branch(branchCode, branchCode);
        }
        branch.setBranch_display_name(displayName);
        branch.setAddressString(branchAddress);
        if (docTitleBase != null) {
            docTitleBase.setDocAddress(branch.getAddressString());
        }
        return branch;
    }

    /**
     * On return the branch is never null, but the customer slot stays null when no customer code
     * matched.
     */
    private static CustomerBranchPair getBranch(ArrayList<Customer> cList, String cusCode, String branchCode, String branchAddress, String displayName) {
        CustomerBranchPair pair = getBranchWithList(cList, cusCode, branchCode);

        if (pair.getBranch() == null) {
            pair.setBranch(new Branch(branchCode, branchCode));
        }
        pair.getBranch().setBranch_display_name(displayName);
        pair.getBranch().setAddressString(branchAddress);
        return pair;
    }


    /**
     * Same as the DocTitleBase overload of findBranch in effect, but searches the in-memory list
     * and returns the pair so the caller also gets the matched customer.
     */
    public static CustomerBranchPair findBranch(ArrayList<Customer> cList, String cusCode, String branchCode, String branchAddress, DocTitleBase docTitleBase, String
            displayName) {
        CustomerBranchPair pair = getBranch(cList, cusCode, branchCode, branchAddress, displayName);
        if (docTitleBase != null) {
            docTitleBase.setDocAddress(pair.getBranch().getAddressString());
        }
        return pair;
    }

    /**
     * Identical to the overload above except that the address is copied onto a
     * BillTitleForDisplayGeneral.
     */
    public static CustomerBranchPair findBranch(ArrayList<Customer> cList, String cusCode, String branchCode, String branchAddress, BillTitleForDisplayGeneral
            billTitleForDisplayGeneral, String displayName) {
        CustomerBranchPair pair = getBranch(cList, cusCode, branchCode, branchAddress, displayName);
        if (billTitleForDisplayGeneral != null) {
            billTitleForDisplayGeneral.setDocAddress(pair.getBranch().getAddressString());
        }
        return pair;
    }

    /**
     * Returns null for a customer with exactly one branch, so no name is printed. With zero or
     * several branches it returns the display name. The customer's branch list must not be null.
     */
    public static String getBanchName(Customer customer, Branch branch) {
        if (customer.getBranchList().size() == 1) {
            return null;
        }
        return branch.getBranch_display_name();
    }

    public static boolean isPrintBranchName(Customer customer, Branch branch) {
        // False only when the customer has exactly one branch, the same condition under which
        // getBanchName returns null.
        return customer.getBranchList().size() != 1;
    }

    /**
     * The customer slot is overwritten on every code match, so on a branch miss it holds the last
     * customer with that code. For example, with customers A(code 7, branches 1,2) and B(code 7,
     * branch 3), searching code 7 and branch 3 returns B and branch 3, and searching branch 9
     * returns B and null. Customer codes and branch codes must be non-null because equals is
     * called on them.
     */
    public static CustomerBranchPair getBranchWithList(ArrayList<Customer> cList, String cusCode, String branchCode) {
        CustomerBranchPair pair = new CustomerBranchPair(null, null);
        // keeps searching later customers with the same code until the branch is found
        customerLoop:
        for (Customer customer : cList) {
            if (customer.getCode().equals(cusCode)) {
                pair.setCustomer(customer);
                for (Branch branch : customer.getBranchList()) {
                    if (branch.getBranchCode().equals(branchCode)) {
                        pair.setBranch(branch);
                        break customerLoop;
                    }
                }
            }
        }
        return pair;
    }

    /**
     * Mutable holder for a lookup result. Either field may be null, and getBranch fills the branch
     * in after the search.
     */
    public static class CustomerBranchPair {
        Customer customer;
        Branch branch;

        public CustomerBranchPair(Customer customer, Branch branch) {
            this.customer = customer;
            this.branch = branch;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public Branch getBranch() {
            return branch;
        }

        public void setBranch(Branch branch) {
            this.branch = branch;
        }
    }

}
