/*
 * Log record with an id, a time, an operation index and two texts, with no setters, plus a shared
 * table of operation names.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.util.Date;

public class Log_Model {

	private int index;
	/**
	 * Operation names by position, 15 in all. The constructor does not check index against this
	 * range. The array is public and non-final, so callers can change the same array that
	 * getOperationList returns.
	 */
	public static String[] OperationList = new String[]{"DEFAULT CHECKPOINT","ISSUE INVOICE", "ISSUE CREDIT NOTE", "ISSUE PAYMENT",
			"CREATE CUSTOMER GROUP", "CREATE CUSTOMER", "UPDATE CUSTOMER",
			"CREATE ITEM_GROUP", "CREATE ITEM", "UPDATE ITEM","LOG_IN","LOG_OUT","QUIT",
			"BACKUP DATABASE" ,"LOAD STOCK"};
	private long id;
	private Date time;
	private String description, detail;
	public Log_Model(long id,Date time,int index,String description, String detail)
	{
		this.time = time;
		this.index = index;
		this.description = description;
		this.detail = detail;
		this.id = id;
	}

	
	public static String[] getOperationList() {
		return OperationList;
	}
	public Date getTime() {
		return time;
	}



	public int getIndex() {
		return index;
	}



	public String getDescription() {
		return description;
	}



	public String getDetail() {
		return detail;
	}
	public long getId() {
		return id;
	}

}
