/*
 * Defines integer status codes grouped by hundreds and turns any code into a readable label of the
 * form NAME(number) through one static lookup.
 */
package com.sydara.totemdynasty.model.BasicData;

public class ERROR_LIST {
	public static final int SUCCESS = 101;
	public static final int WARNING = 901;
	public static final int ERROR_UNKNOWN = 909;

	public static final int ERROR_FILE_OPEN_FAILURE = 301;
	public static final int ERROR_FILE_HEAD = 302;
	public static final int ERROR_FILE_ENTRY_FORMAT = 303;
	public static final int ERROR_FILE_ENTRY_NUMBER = 304;

	public static final int ERROR_NO_PRODUCT = 401;
	public static final int ERROR_NO_UOM     = 402;

	/**
	 * Each known constant maps to its own name followed by its value in brackets, so 303 gives
	 * ERROR_FILE_ENTRY_FORMAT(303). Any other value, such as 500, falls to the default and gives
	 * UNKNOWN ERROR(500) instead of failing.
	 */
	public static final String getErrorMessage(int error)
	{
		switch (error)
		{
			case SUCCESS:
				return "SUCCESS(" + SUCCESS + ")";
			case WARNING:
				return "WARNING(" + WARNING + ")";
			case ERROR_FILE_ENTRY_NUMBER:
				return "ERROR_FILE_ENTRY_NUMBER(" + ERROR_FILE_ENTRY_NUMBER + ")";
			case ERROR_FILE_ENTRY_FORMAT:
				return "ERROR_FILE_ENTRY_FORMAT(" + ERROR_FILE_ENTRY_FORMAT + ")";
			case ERROR_FILE_HEAD:
				return "ERROR_FILE_HEAD(" + ERROR_FILE_HEAD + ")";
			case ERROR_FILE_OPEN_FAILURE:
				return "ERROR_FILE_OPEN_FAILURE(" + ERROR_FILE_OPEN_FAILURE + ")";
			case ERROR_UNKNOWN:
				return "ERROR_UNKNOWN(" + ERROR_UNKNOWN + ")";
			case ERROR_NO_PRODUCT:
				return "ERROR_NO_PRODUCT(" + ERROR_NO_PRODUCT + ")";
			case ERROR_NO_UOM:
				return "ERROR_NO_UOM(" + ERROR_NO_UOM + ")";
			default:
				return "UNKNOWN ERROR(" + error + ")";
		}
	}
}
