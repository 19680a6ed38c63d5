/*
 * Item category record with a code held by SyncCodeModel, a name, three account strings and a
 * product count. replaceEntry writes the record through ItemCategoryDAO, then refreshes the stored
 * product count for its code, and closes the DAO at the end.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;

public class ItemCategory extends SyncCodeModel{
	/**
	 * Not set by the constructor, so it stays 0 until setId is called.
	 */
	int id;
	private String name;
	private String salesAccount;
	private String returnAccount;
	private String cashSalesAccount;
	/**
	 * Starts as the constructor value and is not recomputed by replaceEntry on this object, even
	 * though the DAO updates the stored count.
	 */
	private int numberOfProduct;

	public ItemCategory(String code, String name, String salesAccount,String returnAccount,String cashSalesAccount,int numberOfProduct){
		super.setCode(code);
		this.name=name;
		this.salesAccount = salesAccount;
		this.returnAccount = returnAccount;
		this.cashSalesAccount = cashSalesAccount;
		this.numberOfProduct = numberOfProduct;
	}

	public int getId() {
		return id;
	}

	public int getNumberOfProduct() {
		return numberOfProduct;
	}

	public void setNumberOfProduct(int numberOfProduct) {
		this.numberOfProduct = numberOfProduct;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalesAccount() {
		return salesAccount;
	}

	public void setSalesAccount(String salesAccount) {
		this.salesAccount = salesAccount;
	}

	public String getReturnAccount() {
		return returnAccount;
	}

	public void setReturnAccount(String returnAccount) {
		this.returnAccount = returnAccount;
	}

	public String getCashSalesAccount() {
		return cashSalesAccount;
	}

	public void setCashSalesAccount(String cashSalesAccount) {
		this.cashSalesAccount = cashSalesAccount;
	}

	/**
	 * The row is replaced before updateCategoryItemNumber runs for the same code. A new DAO is
	 * created on every call, and an exception from either call skips close.
	 */
	@Override
	public void replaceEntry(Context context) {
		ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(context);
		itemCategoryDAO.replaceEntry(this);
		itemCategoryDAO.updateCategoryItemNumber(this.getCode());
		itemCategoryDAO.close();
	}
}
