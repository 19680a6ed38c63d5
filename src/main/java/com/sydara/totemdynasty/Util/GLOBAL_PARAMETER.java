/*
 * Holds integer result codes shared by lookups and input checks: SUCCESS is 101, not-found codes
 * are 200, 202, 203 and 404, and customer-code conflicts are 401 and 402.
 */
package com.sydara.totemdynasty.Util;

public final class GLOBAL_PARAMETER {


    public static final int PRODUCT_NOT_FIND_CODE = 200;
    public static final int SUCCESS = 101;
    public static final int CATEGORY_NOT_FIND_CODE = 202;
    public static final int UOM_NOT_FIND_CODE = 203;

    public static final int CUSTOMER_CODE_EXIST = 401;
    public static final int CUSTOMER_CODE_MORE_THAN_ONE = 402;
    public static final int CUSTOMER_CODE_NOT_EXIST = 404;

    public static final int INPUT_EMPTY = 601;





}
