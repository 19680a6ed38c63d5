/*
 * Defines the schema of the app's local SQLite database and drives its lifecycle through Android's
 * SQLiteOpenHelper. The long block of string constants supplies table and column names that SQL in
 * this class and elsewhere is built from, so the value of a constant, not its field name, is what
 * reaches the database. On a new file onCreate creates the tables, interleaving CREATE statements
 * with DBUtil calls that must come after the table they follow, and builds the unique indexes
 * last. When the stored version is older, onUpgrade walks a chain of DBUpdateUtil steps from that
 * version up to DATABASE_VERSION.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Instances are opened through getWritableDatabase or getReadableDatabase, which compare the
 * version stored in the file with DATABASE_VERSION and then call onCreate for a new file or
 * onUpgrade for an older one. The framework wraps either call in one transaction and records the
 * new version only after it returns, so a step that throws rolls everything back and is retried on
 * the next open.
 */
public class DBHelper  extends SQLiteOpenHelper {

    /**
     * Column names of the terms table. The values differ from the field names (TERMS_DAY_TYPE
     * holds TERM_DAY), so look up stored data by the string, not by the identifier.
     */
    public final static String TERMS_TYPE = "TERM_TYPE";
    public final static String TERMS_DAY_TYPE = "TERM_DAY";

    /**
     * Integer column of the printer setting table; onCreate gives it a default of 3 for rows
     * inserted without it.
     */
    public static final String EMPTY_LINE= "EMPTY_LINE";

    /**
     * Shared key column: the branch table and the deleting-record table both declare it INTEGER
     * PRIMARY KEY AUTOINCREMENT, so ids in each table keep rising and are not handed out again
     * after rows are deleted.
     */
    public static final String ID = "ID";



    /**
     * TERM_CODE is declared INTEGER, yet the customer and quotation tables default their term
     * codes to the text C.O.D.; SQLite's INTEGER affinity keeps such non-numeric values as text.
     * The unique index built at the end of onCreate allows each term code once.
     */
    public final static String TERM_TABLE_NAME = "TERMS";
    public final static String TERM_ID = "TERM_ID";
    public final static String TERM_CODE = "TERM_CODE";
    public final static String TERM_DESCRIPTION = "TERM_DESCRIPTION";
    /**
     * The day count is stored as TEXT defaulting to '0', so ORDER BY on this column is textual:
     * '10' sorts before '9' unless the query casts it to a number.
     */
    public final static String TERM_NO_DAYS = "TERM_DAYS";
    public final static String TERM_REQUIRE_ADJUSTMENTM = "TERM_REQUIRE_ADJUSTMENTM";

    /**
     * Setting names for feature switches. None of the CREATE statements written out in this class
     * use them, so where they are stored is decided outside this class. Some values differ from
     * their field names, for example SIGN_ENABLED_CREDIT_INVOICE holds SIGN_ENABLE_2 and
     * ENABLE_ISSUE_CASH_CUSTOMER_INVOICE holds ENABLE_ISSUE_CASH_CUSTOMER, so stored values are
     * keyed by those strings.
     */
    public final static String ENABLE_MODIFY_BILL_NO = "ENABLE_MODIFY_BILL_NO";
    public final static String ENABLE_MODIFY_BILL_DATE = "ENABLE_MODIFY_BILL_DATE";
    public static final String ENABLE_ISSUE_CASH_CUSTOMER_INVOICE = "ENABLE_ISSUE_CASH_CUSTOMER";
    public static final String SIGN_ENABLED_CREDIT_NOTE = "SIGN_ENABLED_CREDIT_NOTE";
    public static final String SIGN_ENABLED_CREDIT_INVOICE = "SIGN_ENABLE_2";
    public static final String SIGN_ENABLED_PAYMENT = "SIGN_ENABLED_PAYMENT";
    public static final String ENABLE_UPDATE_MY_COMPANY = "ENABLE_UPDATE_MY_COMPANY";
    public static final String ENABLE_PRINT_DOC_TIME = "ENABLE_PRINT_DOC_TIME";
    public static final String ENABLE_PRINT_CUSTOMER_ADDRESS = "ENABLE_PRINT_CUSTOMER_ADDRESS";
    public static final String ENABLE_PRINT_CUSTOMER_TEL = "ENABLE_PRINT_CUSTOMER_TEL";
    public static final String ENABLE_PRINT_COMPANY_LOGO = "ENABLE_PRINT_COMPANY_LOGO";
    public static final String ENABLE_PRINT_TERM_DATE = "ENABLE_PRINT_TERM_DATE";
    public static final String AVAILABLE_VERSION_INDEX = "AVAILABLE_VERSION_INDEX";
    public static final String APP_VERIFY_TYPE = "APP_VERIFY_TYPE";
    /**
     * These values are lower case, unlike most names here. SQLite matches column names without
     * regard to case, but a Java map or preference keyed by the string treats sign_enable and
     * SIGN_ENABLE as different keys.
     */
    public final static String SIGNATURE_ENABLE = "sign_enable";
    public final static String FOOTER_ENABLE = "foot_enable";

    public final static String FOOTER_CONTENT = "foot_content";
    public final static String DEFAULTCUSCODE = "default_customer_code";
    public static final String ENABLE_VERIFICATION_ON_CREDIT_INVOICE = "ENABLE_VERIF_CDT_INV";

    public final static String BLOCKING_ENABLED = "BLOCKING_ENABLED";

    /**
     * This name and the PS_LOWER_BOUND to PS_PCODE names below are static but not final, so any
     * code may reassign them at run time and every SQL string built afterwards picks up the new
     * text.
     */
    public static String PRICE_STRUCTURE_TABLE_NAME = "PRICE_STRUCTURE_TABLE_NAME";
    /**
     * Item category names. onCreate gives both code and name the default text DEFAULT, the same
     * text P_CATEGORY_CODE defaults to in the product table, so a product and an item category
     * both inserted without a category code carry matching codes.
     */
    public final static String ITEM_CATEGORY_TABLE_NAME = "ITEM_CATEGORY";
    public final static String ITEM_CATEGORY_ID = "ITEM_CATE_ID";
    public final static String ITEM_CATEGORY_CODE = "ITEM_CATE_CODE";
    public final static String ITEM_CATEGORY_NAME = "ITEM_CATE_NAME";
    public final static String ITEM_CATEGORY_SALES_CODE = "ITEM_CATE_SALES_CODE";
    public final static String ITEM_CATEGORY_RETURN_CODE = "ITEM_CATE_RETURN_CODE";
    public final static String ITEM_CATEGORY_CASH_SALES_CODE = "ITEM_CATE_C_SALE_CODE";
    public final static String ITEM_CATEGORY_NUMBER_PRODUCT = "ITEM_CATE_NUM_PRODUCT";
    public final static String ITEM_CATEGORY_COLOR = "ITEM_CATE_COLOR";

    /**
     * Columns of the price structure table. PS_FORMAT through PS_BLUETOOTH_CONNECT_TYPE further
     * down use the same PS_ prefix but are columns of the printer setting table.
     */
    public static String PS_LOWER_BOUND = "PS_LOWER_BOUND";
    public static String PS_UPPER_BOUND = "PS_UPPER_BOUND";
    public static String PS_CUSTOMER_CODE = "PS_CUSTOMER_CODE";
    public static String PS_CUSTOMER_SETTED = "PS_CUSTOMER_SETTED";
    public static String PS_UOM_CODE = "PS_UOM_CODE";
    public static String PS_PRICE = "PS_PRICE";
    public static String PS_PCODE = "PS_PCODE";

    /**
     * Customer category names. The code column gets a unique index at the end of onCreate, and
     * both code and name default to DEFAULT, the same text the customer table uses as the default
     * of C_CATEGORY_CODE.
     */
    public final static String CUSTOMER_CATEGORY_ID = "CUSTOMER_CATEGORY_ID";
    public final static String CUSTOMER_CATEGORY_CODE = "CUSTOMER_CATEGORY_CODE";
    public final static String CUSTOMER_CATEGORY_NAME = "CUSTOMER_CATEGORY_NAME";
    public final static String CUSTOMER_CATEGORY_NUMBER_CUSTOMER = "CUSTOMER_CATEGORY_NUMBER_CUSTOMER";

    /**
     * A column of the customer table, not of the category table. Its NOT NULL default DEFAULT
     * equals the default of CUSTOMER_CATEGORY_CODE, so a customer inserted without a category
     * matches the category row whose code is DEFAULT.
     */
    public final static String C_CATEGORY_CODE = "C_CATEGORY_CODE";
    public final static String CUSTOMER_CATEGORY_TABLE_NAME = "CUSTOMER_CATEGORY_TABLE_NAME";
    /**
     * The only column of the display-hide table; the value is CCDH_CUSTOMER_CATEGORY_CODE, and the
     * unique index built in onCreate lets each code appear in that table at most once.
     */
    public final static String CCDH_CODE = "CCDH_CUSTOMER_CATEGORY_CODE";
    public final static String CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME = "CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME";

    /**
     * Dialog names; onCreate builds the table from DBStatement.SQL_CREATE_TABLE_DIALOG rather than
     * from an inline statement and then calls DBUtil.addInitialDialog.
     */
    public final static String DIALOG_TABLE_NAME = "DIALOG";
    public final static String DIALOG_CODE = "DIALOG_CODE";
    public final static String DIALOG_TYPE = "DIALOG_TYPE";
    public final static String DIALOG_NAME = "DIALOG_NAME";
    public final static String DIALOG_CREATED_AT = "DIALOG_CTEATED_AT";
    public final static String DIALOG_STATUS = "DIALOG_STATUS";

    /**
     * GST names. onCreate creates this table before any other and runs three DBUtil calls right
     * after it; G_CODE gets a unique index at the end, so each tax code may appear once.
     */
    public final static String GST_TABLE_NAME ="GST";
    public final static String G_CODE = "G_CODE";
    public final static String G_RATE = "G_RATE";
    public final static String G_DISPLAY = "G_DISPLAY";
    public final static String G_TYPE = "G_TYPE";
    public static final String TAX_NAME = "TAX_NAME";


    public final static String RESERVED_DEGIT = "RESERVED_DEGIT";

    public final static String ENABLE_ANIMATION = "ENABLE_ANIMATION";
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
     * existing installs, so every increase needs a matching step at the end of the chain in
     * onUpgrade. For example, a file stored at 103 runs updateVersion103to104 and then
     * updateVersion104to105, after which the framework records 105.
     */
    public final static int DATABASE_VERSION = 105;

    /**
     * File name of the database in the app's private database directory. Changing it makes the
     * helper open a different, empty file and run onCreate there, leaving the old file and its
     * data unused.
     */
    public final static String DATABASE_NAME = "POSDB";
    /**
     * Quotation names. Several values are the same strings the bill table constants use (id, date,
     * volumn, unitPrice, gstCode, CREATED_AT, STATUS), so code can read those columns from either
     * table with the same text.
     */
    public final static String QUOTATION_TABLE_NAME = "QUOTATION";
    public final static String QUO_ID = "id";
    public final static String QUO_NO = "QUONo";
    public final static String QUO_DATE = "date";
    public final static String QUO_CUSTOMER_CODE = "CCODE";
    public final static String QUO_PRODUCT_CODE = "PCODE";
    public final static String QUO_VOLUMN = "volumn";
    public final static String QUO_UNIT_PRICE = "unitPrice";
    public final static String QUO_VALIDATE_UNTIL = "VALIDATE_UNTIL";
    public final static String QUO_GSTCODE = "gstCode";
    public final static String QUO_CREATED_AT = "CREATED_AT";
    public final static String QUO_STATUS = "STATUS";
    public final static String QUO_ITEM_REMARK = "ITEM_REMARK";
    public final static String QUO_REMARK = "QUO_REMARK";
    public final static String QUO_TITLE = "QUO_TITLE";
    public final static String QUO_GROSS_TOTAL = "QUO_GROSS_TOTAL";
    public final static String QUO_GST_TOTAL = "QUO_GST_TOTAL";
    public final static String QUO_NET_TOTAL = "QUO_NET_TOTAL";
    public final static String QUO_ITEM_COUNT = "QUO_ITEM_COUNT";
    public final static String QUO_DISCOUNT_TYPE = "QUO_DISCOUNT_TYPE";
    public final static String QUO_DISCOUNT_VALUE = "QUO_DISCOUNT_VALUE";
    public final static String QUO_TERM_CODE = "QUO_TERM_CODE";
    public final static String QUO_GST_INCLUSIVE = "QUO_GST_INCLUSIVE";

    /**
     * Same string as QUO_ITEM_REMARK, so either constant addresses the item remark column of the
     * quotation table.
     */
    public static final String ITEM_REMARK = "ITEM_REMARK";


    /**
     * Live and backup bill table names. onCreate creates the live, imported and backup bill tables
     * from DBStatement statements, and the column constants below do not state which of those
     * tables a column belongs to.
     */
    public final static String BILL_TABLE_NAME = "BILL";
    public final static String BILL_TABLE_NAME_BACKUP = "BILL_BACKUP";
    /**
     * Deprecated for callers; onCreate still runs DBStatement.SQL_CREATE_TABLE_Imported_BILL right
     * after the live bill table.
     */
    @Deprecated
    public final static String IMPORTED_BILL_TABLE_NAME = "IMPORTED_BILL_TABLE_NAME";
    public final static String BILL_TERM_CODE = "BILL_TERM_CODE";
    public final static String BILL_VOLUMN = "volumn";
    public final static String BILL_UNIT_PRICE = "unitPrice";
    public final static String BILL_TITLE = "BILL_TITLE";
    public final static String BILL_ITEM_COUNT = "BILL_ITEM_COUNT";
    public final static String BILL_GSTCODE = "gstCode";
    public final static String BILL_DISCOUNT_TYPE = "BILL_DISCOUNT_TYPE";
    public final static String BILL_DISCOUNT_VALUE = "BILL_DISCOUNT_VALUE";
    public final static String BILL_TAX_RATE = "BILL_TAX_RATE";
    public final static String BILL_GST_TOTAL = "BILL_GST_TOTAL";
    public final static String BILL_FROM_COMPANY_CODE = "BILL_FROM_COMPANY_CODE";
    public final static String BILL_FROM_COMPANY_INDEX = "BILL_FROM_COMPANY_INDEX";

    /**
     * STATUS is also the value of QUO_STATUS, CATEGORY_STATUS and CN_BILL_STATUS, so a query that
     * joins two of those tables has to qualify the column with its table name or SQLite reports an
     * ambiguous column.
     */
    public static final String BILL_STATUS = "STATUS";
    public static final String BILL_REMARK = "BILL_REMARK";
    /**
     * The lower-case id and date are shared with QUO_ID, QUO_DATE, DEL_ID and DEL_DOC_DATE, so the
     * same qualifying rule applies to joins on them.
     */
    public final static String BILL_ID = "id";
    public final static String BILL_CUSTOMER_ID = "customerID";
    public final static String BILL_PRODUCT_ID = "productID";
    public final static String BILL_NO = "billNo";
    public final static String BILL_DATE = "date";
    public final static String BILL_CREATED_AT = "CREATED_AT";
    public final static String BILL_TAX_TYPE = "BILL_TAX_TYPE";
    public final static String BILL_PRODUCT_CODE = "BILL_PRODUCT_CODE";
    public final static String BILL_CN_AMOUNT = "BILL_CN_AMOUNT";
    public final static String BILL_CN_COUNT = "BILL_CN_COUNT";
    public final static String BILL_CUSTOMER_CODE = "BILL_CUSTOMER_CODE";
    /**
     * The value BILL_ACTIVED is also held by CN_ACTIVE, so credit note code using CN_ACTIVE names
     * a column with this same text.
     */
    public final static String BILL_ACTIVE = "BILL_ACTIVED";
    public final static String BILL_GST_INCLUSIVE = "BILL_GST_INCLUSIVE";
    public final static String BILL_GROSS_TOTAL = "BILL_GROSS_TOTAL";
    public final static String BILL_REQUIRE_DIGITAL_SIGNATURE = "BILL_REQ_DIGIT_SIGN";
    public final static String BILL_REQ_ROUNDING = "BILL_REQ_ROUNDING";
    public final static String BILL_NET_TOTAL = "BILL_NET_TOTAL";
    public final static String BILL_AGENT_CODE = "BILL_AGENT_CODE";
    public static String BILL_COMPANY_NAME = "BILL_COMPANY_NAME";
    public final static String Bill_DIGITAL_SIGNED_TIME = "BILL_DIGITAL_SIGNED_TIME";
    /**
     * USER_NAME and USER_CODE here are plain column strings shared with the CN_, P_ and DEL_ user
     * constants. They are not the values of the constants USER_NAME and USER_CODE, which hold
     * U_SET_N and U_SET_C for the user table.
     */
    public final static String BILL_USER_NAME = "USER_NAME";
    public final static String BILL_USER_CODE = "USER_CODE";
    public static String BILL_IMPORTED = "BILL_IMPORTED";
    public static String BILL_IMPORTED_TIME= "BILL_IMPORTED_TIME";
    public final static String BILL_UOM_RATE = "Bill_UOM_RATE";
    public final static String BILL_UOM = "Bill_UOM";
    public static String BILL_SALES_PREFIX = "BILL_SALES_PREFIX";
    public final static String Bill_GST_MODE = "Bill_GST_MODE";

    /**
     * BT_ names for a table that no inline SQL in this class creates. Several hold strings without
     * the prefix: BT_CREATED_AT is CREATED_AT, BT_DEPOSIT_PAYMENT_VALUE_1 is
     * DEPOSIT_PAYMENT_VALUE, BT_LAST_PAYMENT_TIME is LAST_PAYMENT_TIME, BT_PAYMENT_AMOUNT is PAID
     * and BT_PAYMENT_REQ_TIME is PAYMENT_REQ_TIME, matching other constants in this class.
     */
    public static final String BT_ACTIVE = "BT_ACTIVE";
    public static final String BT_AGENT_CODE = "BT_AGENT_CODE";
    public static final String BT_CN_AMOUNT = "BT_CN_AMOUNT";
    public static final String BT_CN_COUNT = "BT_CN_COUNT";
    public static final String BT_COMPANY_NAME = "BT_COMPANY_NAME";
    public static final String BT_CREATED_AT = "CREATED_AT";
    public static final String BT_CUSTOMER_CODE = "BT_CUSTOMER_CODE";
    public static final String BT_DATE = "BT_DATE";
    public static final String BT_DEPOSIT_PAYMENT_VALUE_1 = "DEPOSIT_PAYMENT_VALUE";
    public static final String BT_DIGITAL_SIGNED_TIME = "BT_DIGITAL_SIGNED_TIME";
    public static final String BT_FROM_COMPANY_CODE = "BT_FROM_COMPANY_CODE";
    public static final String BT_FROM_COMPANY_INDEX = "BT_FROM_COMPANY_INDEX";
    public static final String BT_GROSS_TOTAL = "BT_GROSS_TOTAL";
    public static final String BT_GST_MODE = "BT_GST_MODE";
    public static final String BT_GST_TOTAL = "BT_GST_TOTAL";
    public static final String BT_IMPORTED = "BT_IMPORTED";
    public static final String BT_IMPORTED_TIME = "BT_IMPORTED_TIME";
    public static final String BT_ITEM_COUNT = "BT_ITEM_COUNT";
    public static final String BT_LAST_PAYMENT_TIME = "LAST_PAYMENT_TIME";
    public static final String BT_NET_TOTAL = "BT_NET_TOTAL";
    public static final String BT_NO = "BT_NO";
    public static final String BT_PAYMENT_AMOUNT = "PAID";
    public static final String BT_PAYMENT_REQ_TIME = "PAYMENT_REQ_TIME";
    public static final String BT_REMARK = "BT_REMARK";
    public static final String BT_REQUIRE_DIGITAL_SIGNATURE = "BT_REQUIRE_DIGITAL_SIGNATURE";
    public static final String BT_REQ_ROUNDING = "BT_REQ_ROUNDING";
    public static final String BT_SALES_PREFIX = "BT_SALES_PREFIX";
    public static final String BT_STATUS = "BT_STATUS";
    public static final String BT_TERM_CODE = "BT_TERM_CODE";
    public static final String BT_TITLE = "BT_TITLE";
    public static final String BT_USER_CODE = "BT_USER_CODE";
    public static final String BT_USER_NAME = "BT_USER_NAME";

    /**
     * Same text as BT_DEPOSIT_PAYMENT_VALUE_1, so both constants name one column.
     */
    public static final String DEPOSIT_PAYMENT_VALUE_1 = "DEPOSIT_PAYMENT_VALUE";

    /**
     * The P_ prefix is used both for product columns (P_ID to P_IMAGE_NAME) and for payment
     * columns (P_INVOICE_NO onward), so check the value and where it is used, not the prefix, to
     * know which table a constant belongs to.
     */
    public final static String P_CUSTOMER_NAME = "P_CUSTOMER_NAME";

    /**
     * The product table name is lower case. pname, pcode, pprice, punit and Pgstcode are NOT NULL
     * with no default, so every insert must supply them, and the unique index on pcode makes a
     * second product with an existing code fail with a constraint error.
     */
    public final static String PRODUCT_TABLE_NAME = "product";
    public final static String P_ID = "pid";
    public final static String P_NAME = "pname";
    public final static String P_DESCRIPTION = "pdiscription";
    public final static String P_CODE = "pcode";
    public final static String P_PRICE = "pprice";
    public final static String P_Unit = "punit";
    public final static String P_GST_CODE = "Pgstcode";
    public final static String P_CREATED_AT = "pcreated_at";
    public final static String P_STORAGE = "storage";
    public final static String P_BARCODE = "bar_code";
    /**
     * Stock is REAL with default 0, so fractional quantities are stored as given; storage is an
     * INTEGER defaulting to 0.
     */
    public final static String P_STOCK = "pstock";
    public final static String P_GST_Inclusive="p_gst_inclusive";
    public final static String P_CATEGORY_CODE="P_CATEGORY";
    /**
     * Holds P_DEFAULT_STOCK_IN_COST, the product column name; it is REAL NOT NULL defaulting to 0,
     * so a product inserted without a cost reads back 0 rather than NULL.
     */
    public final static String P_COST="P_DEFAULT_STOCK_IN_COST";
    public final static String P_SEQUENCE="P_SEQUENCE";
    public final static String P_SST_CODE="P_SST_CODE";
    public final static String P_IMAGE_NAME="P_IMAGE_NAME";

    /**
     * The customer table name and these core columns have no public modifier, so only classes in
     * this package can use them; the columns from C_ADD2 on are public. C_CODE is unique through
     * the index built at the end of onCreate.
     */
    final static String CUSTOMER_TABLE_NAME = "customer";
    final static String C_ID = "cid";
    final static String C_CODE = "ccode";
    final static String C_NAME = "cname";
    final static String C_ADD = "caddress";
    public final static String C_ADD2 = "caddress2";
    public final static String C_ADD3 = "caddress3";
    public static final String C_ADD_CITY = "ccity";
    public static final String C_ADD_COUNTRY = "ccountry";
    public static final String C_ADD_POSTCODE = "cpostcode";
    public static final String C_ADD_STATE = "cstate";
    public static final String C_EMAIL = "cemail";
    public static final String C_GSN = "cgsn";
    public static final String C_CREATED_AT = "ccreated_at";
    /**
     * ccredit defaults to 0 but, unlike cdiscount, is not NOT NULL, so an explicit NULL can be
     * stored and readers may see either a number or NULL.
     */
    public static final String C_CREDIT = "ccredit";
    public static final String C_DISCOUNT = "cdiscount";
    public static final String C_INDEX = "C_INDEX";
    public static final String C_PHONE = "cphone";
    public static final String C_REMARK = "cremark";
    public static final String C_REQ_DIGITAL_SIGNATURE = "C_REQ_DIGITAL_SIGNATURE";
    public static final String C_GST_TYPE= "C_GST_TYPE";
    /**
     * Defaults to C.O.D., the same text QUO_TERM_CODE defaults to, so a customer and a quotation
     * both created without a term carry equal codes.
     */
    public static final String C_DEFAULT_TERM_CODE= "C_DEFAULT_TERM_CODE";
    public static final String C_COMPANY_CODE = "C_COMPANY_CODE";
    /**
     * Defaults to BILLING, the same text B_B_CODE defaults to in the branch table, so a customer
     * and a branch both created without these values carry the same branch code.
     */
    public static final String C_DEFAULT_BRANCH_NAME = "C_DEFAULT_BRANCH_NAME";

    /**
     * The customer and branch tables declare the same NOT NULL defaults for latitude and
     * longitude, with an integer flag column defaulting to 0 beside them.
     */
    public static final String C_LOCATION_SETTED = "C_LOCATION_SETTED";
    public static final String C_LOCATION_LATITUDE= "C_LOCATION_LATITUDE";
    public static final String C_LOCATION_LONGTITUDE = "C_LOCATION_LONGTITUDE";
    public final static String C_Display_Name = "C_Display_Name";

    /**
     * Branch names. The unique index on (BRANCH_CODE, B_C_CODE) lets a branch code repeat across
     * B_C_CODE values but not within one: rows with B_C_CODE X and Y may each have branch code
     * BILLING, while a second BILLING row for X fails.
     */
    public static final String BRANCH_TABLE_NAME = "BRANCH";
    public static final String B_C_CODE = "B_C_CODE";
    public static final String B_B_CODE = "BRANCH_CODE";
    public static final String B_B_DISPLAY_NAME = "B_B_DISPLAY_NAME";
    public static final String B_ADD_1 = "B_ADD_1";
    public static final String B_ADD_2 = "B_ADD_2";
    public static final String B_ADD_3 = "B_ADD_3";
    public static final String B_ADD_CITY = "B_ADD_CITY";
    public static final String B_ADD_POSTCODE = "B_ADD_POSTCODE";
    public static final String B_ADD_STATE = "B_ADD_STATE";
    public static final String B_ADD_COUNTRY = "B_ADD_COUNTRY";
    public static final String B_PHONE = "B_PHONE";
    public static final String B_EMAIL = "B_EMAIL";
    public static final String B_LOCATION_SETTED = "B_LOCATION_SETTED";
    public static final String B_LOCATION_LATITUDE = "B_LOCATION_LATITUDE";
    public static final String B_LOCATION_LONGTITUDE = "B_LOCATION_LONGTITUDE";
    /**
     * Defaults to 1, so every branch inserted without it has the flag set; nothing in the schema
     * limits the flag to one row per B_C_CODE.
     */
    public static final String B_IS_DEFAULT = "B_IS_DEFAULT";

    public static final String LOCATION_X = "LOCATION_X";
    public static final String LOCATION_Y = "LOCATION_Y";

    /**
     * modify_time, create_time and sync_time are appended as TEXT NOT NULL with fixed default
     * timestamps to the customer, branch, product, UOM, company, terms, item category, customer
     * category and both multi-price tables. A row inserted without them gets that constant text,
     * not the insertion time, and text comparisons on them order correctly only while all values
     * keep the same fixed-width format.
     */
    public static final String MODIFY_TIME = "modify_time";
    public static final String CREATE_TIME = "create_time";
    public static final String SYNC_TIME = "sync_time";
    public static final String USER_CREATE_AT = "USER_CREATED_AT";
    public static final String UUID = "uuid";

    // System Type

    public final static String SYSTEM_TABLE_NAME = "system";
    /**
     * Setting names grouped under the system heading; onCreate creates the system table from
     * DBStatement.SQL_CREATE_TABLE_SYSTEM before DBUtil.initialSystemValue runs.
     */
    public final static String CURRENT_VERSION_INDEX = "CURRENT_VERSION_INDEX";
    public final static String INSTALLED_VERSION = "INSTALLED_VERSION";
    public final static String LAST_UPDATED_TIME = "LAST_UPDATE_TIME";
    public final static String TRAINING_MODE = "TRAINING_MODE";
    public final static String LAST_UPDATE_INDEX = "LAST_UPDATE_INDEX";
    public final static String CURRENT_COMPANY_CODE = "CURRENT_COMPANY_CODE";
    public final static String CURRENT_COMPANY_INDEX = "CURRENT_COMPANY_INDEX";
    public final static String LAST_BACKUP = "LAST_BACKUP";
    /**
     * A TEXT column of the company table defaulting to the word false, unlike the INTEGER flags
     * elsewhere, so readers must compare it as text rather than as 0 or 1.
     * ENABLE_INVOICE_NO_MASTER further down is a separate string.
     */
    public final static String MYCOM_ENABLE_INVOICE_NO_MASTER= "MYCOM_ENABLE_INVOICE_NO_MASTER";
    public static final String INV_PREFIX = "INV_PREFIX";
    public static final String DEFAULT_STORED_LOCATION = "DEFAULT_STORAGE_LOCATION";
    public static final String PASSWORD = "pw";
    public static final String PARSE = "PARSE";

    /**
     * The functions table is keyed by fcode as TEXT PRIMARY KEY; fname and fparse are NOT NULL, so
     * every row needs both. onCreate fills it through DBUtil.addFunctionList, which receives the
     * string returned by DBUtil.initialSystemValue.
     */
    public final static String FUNCTION_TABLE_NAME = "FUNCTIONS";
    public final static String FUNCTION_CODE = "fcode";
    public final static String FUNCTION_NAME = "fname";
    public final static String FUNCTION_PARSE = "fparse";
    public final static String FUNCTION_DESCRIPTION = "fdescription";

    /**
     * CATEGORY_MUST_HAVE rows get an autoincrement CATEGORY_ID, and LIST_MUST_HAVE rows store such
     * an id in CATEGORY_ID_IN. No foreign key is declared, so deleting a category leaves its list
     * rows in place unless code removes them as well.
     */
    public static final String CATEGORY_MUST_HAVE_TABLE_NAME = "CATEGORY_MUST_HAVE";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CATEGORY_STATUS = "STATUS";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_BASE_PRODUCT_CODE = "ROOT_PRODUCT";

    public static final String CATEGORY_ID_f = "CATEGORY_ID_IN";



    /**
     * PCODE is the same text as QUO_PRODUCT_CODE.
     */
    public static final String LIST_MUST_HAVE_TABLE_NAME = "LIST_MUST_HAVE";
    public static final String PRODUCT_CODE = "PCODE";
    public static final String LIST_ID = "LIST_ID";


    public final static String Pmt_ID = "Pmt_ID";
    /**
     * Credit note tables: the live one is CREDIT_NAME, with _BACKUP and _IMPORT copies. onCreate
     * creates all three from DBStatement statements after the seed calls for system, customer,
     * product and functions.
     */
    public static final String CN_Table_Name = "CREDIT_NAME";
    public static final String CN_Table_Name_BACK_UP= "CREDIT_NAME_BACKUP";
    public static final String CN_Table_Name_IMPORT= "CREDIT_NAME_IMPORT";

    public static final String CN_ID = "My_CN_ID";
    public static final String CN_No = "CN_No";
    public static final String CN_Date = "CN_Date";
    public static final String CN_Customer_Code = "CN_Customer_Code";
    public static final String CN_Invoice_No = "CN_Invoice_No";
    /**
     * Holds pcode, the same string as P_CODE in the product table.
     */
    public static final String CN_PRODUCT_CODE = "pcode";
    public static final String CN_Quanty = "CN_QTY";
    public static final String CN_UNIT_PRICE = "CN_UNIT_PRICE";
    public static final String CN_Reason = "CN_Reason";
    public static final String CN_Remarks = "CN_Remark";
    public static final String CN_StockDeduc = "CN_Stock_Dec";
    public static final String CN_My_CompanyIndex = "My_Company_Number";
    public static final String CN_ACTIVE = "BILL_ACTIVED";
    public static final String CN_AGENT_CODE = "CN_AGENT_CODE";
    public static final String CN_BILL_STATUS = "STATUS";
    public static String CN_COMPANY_NAME = "CN_COMPANY_NAME";
    public static final String CN_DISCOUNT_TYPE = "CN_DISCOUNT_TYPE";
    public static final String CN_DISCOUNT_VALUE = "CN_DISCOUNT_VALUE";
    public static final String CN_GROSS_TOTAL = "CN_GROSS_TOTAL";
    /**
     * CN_GSTCODE holds CN_TAX_TYPE, while the constant CN_TAX_TYPE further down holds
     * CN_TAX_TYPE_NEW, so the two constants name different columns; choose by value.
     */
    public static final String CN_GSTCODE = "CN_TAX_TYPE";
    public static final String CN_GST_INCLUSIVE = "CN_GST_INCLUSIVE";
    public static final String CN_GST_MODE = "CN_GST_MODE";
    public static String CN_IMPORTED = "CN_IMPORTED";
    public static String CN_IMPORTED_TIME = "CN_IMPORTED_TIME";
    public static final String CN_ITEM_COUNT = "CN_ITEM_COUNT";
    public static final String CN_PAID_AMT = "CN_PAID_AMT";
    /**
     * CN_PAYMENT_AMOUNT, BT_PAYMENT_AMOUNT and PAYMENT_AMOUNT all hold PAID, while CN_PAID_AMT is
     * a different column.
     */
    public static final String CN_PAYMENT_AMOUNT = "PAID";
    public static final String CN_PAYMENT_REQ_TIME = "PAYMENT_REQ_TIME";
    public static final String CN_PAYMENT_REQ_TIME_IMPORT = "PAYMENT_REQ_TIME_IMPORT";
    public static final String CN_PAYMENT_TYPE = "PAY_TYPE";
    public static final String CN_REQ_ROUNDING = "CN_REQ_ROUNDING";
    public static String CN_SALES_PREFIX = "CN_SALES_PREFIX";
    public static final String CN_TAX_RATE = "CN_TAX_RATE";
    public static final String CN_TAX_TOTAL = "CN_TAX_TOTAL";
    public static final String CN_UOM = "CN_UOM";
    public static final String CN_UOM_RATE = "CN_UOM_RATE";
    public static final String CN_USER_CODE = "USER_CODE";
    public static final String CN_USER_NAME = "USER_NAME";

    /**
     * Payment table names; onCreate creates both from DBStatement statements right after the
     * credit note tables.
     */
    public final static String Payment_Table_Name = "PAYMENT";
    public final static String Payment_Table_Name_Import = "PAYMENT_Import";
    public final static String Pmt_No = "P_NO";

    public final static String P_INVOICE_NO="P_INVOICE_NO";
    public final static String P_INVOICE_FROM="P_INVOICE_FROM";


    public final static String P_DATE="P_DATE";

    public final static String P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE = "P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE";
    public final static String P_CUSTOMER_CODE="P_CUSTOMER_CODE";
    public final static String P_AGENT_CODE = "P_AGENT_CODE";
    public final static String P_TOTAL_CLOSED_INVOICE_COUNT = "P_TOTAL_CLOSED_INVOICE";
    public final static String P_TOTAL_INVOICE_COUNT = "P_TOTAL_INVOICE_COUNT";
    public final static String P_INV_GST_MODE= "P_INV_GST_MODE";
    public final static String P_ORIGINAL_NET_TOTAL= "P_ORIGINAL_NET_TOTAL";
    public final static String P_ORIGINAL_GST_TOTAL= "P_ORIGINAL_GST_TOTAL";
    public final static String P_ORIGINAL_GROSS_TOTAL= "P_ORIGINAL_GROSS_TOTAL";
    public final static String P_DOC_TYPE ="P_DOC_TYPE";
    public final static String P_REMARK="P_REMARK";
    public final static String P_TYPE="P_TYPE";
    public final static String P_CASH_AMOUNT = "P_CASH_AMOUNT";


    public final static String P_CLOSE_THIS_INVOICE = "P_CLOSE_THIS_INVOICE";
    public final static String P_CREDIT_AMOUNT="P_CREDIT_AMOUNT";

    public final static String P_CHECK_NO="P_CHECK_NO";
    public final static String P_STATUS="P_STATUS";
    public static String P_COMPANY_NAME = "P_COMPANY_NAME";
    public final static String P_USER_NAME = "USER_NAME";
    public final static String P_USER_CODE = "USER_CODE";
    public final static String P_FROM_COMPANY_CODE="P_FROM_COMPANY_CODE";
    public final static String P_FROM_COMPANY_INDEX="P_FROM_COMPANY_INDEX";
    public static String P_IMPORTED = "P_IMPORTED";
    public static String P_IMPORTED_TIME= "P_IMPORTED_TIME";
    public static String P_SALES_PREFIX = "P_SALES_PREFIX";
    public final static String PAYMENT_AMOUNT = "PAID";



    /**
     * COM_NAME, COM_REG_NO and COM_GST_NO are NOT NULL with no default, so each company insert
     * must supply them. MYCOM_CODE defaults to empty text and has a unique index, so a second
     * company inserted without a code repeats the first one's empty code and the insert fails on
     * that index.
     */
    public final static String MYCOMPANY_TABLE_NAME = "COMPANY";
    public final static String MyCom_ID ="COM_ID";
    public final static String MyCom_Name ="COM_NAME";
    public final static String MyCom_RegistNo ="COM_REG_NO";
    public final static String MyCom_GSTNo ="COM_GST_NO";
    public final static String MYCOM_ADD1= "COM_ADDRESS1";
    public final static String MYCOM_ADD2= "COM_ADDRESS2";
    public final static String MYCOM_ADD3= "COM_ADDRESS3";
    public final static String MYCOM_ADD_CITY = "COM_CITY";
    public final static String MYCOM_ADD_COUNTRY = "COM_COUNTRY";
    public final static String MYCOM_ADD_POSTCODE = "COM_POSTCODE";
    public final static String MYCOM_ADD_STATE = "COM_STATE";
    public final static String MYCOM_IMPORT_TOOL_TYPE = "COM_IMPORT_NO";
    public final static String MYCOM_FINANCIAL_YEAR = "COM_FINANCE_YEAR";
    public final static String MYCOM_START_DATE= "COM_START_DATE";
    public final static String MYCOM_END_DATE= "COM_END_DATE";
    public final static String MYCOM_PHONE_NO= "COM_PHONE_NO";
    public final static String MYCOM_EMAIL = "MYCOM_EMAIL";
    public final static String MYCOM_Created_At="COM_SCreated_At";
    public final static String MYCOM_SALES_PREFIX = "COM_SALE_PREFIX";
    /**
     * MYCOM_LAST_UPDATE_INDEX is INTEGER NOT NULL starting at 0, and the prefix and title columns
     * have text defaults, so a new company row gets its own values for them without code setting
     * them.
     */
    public final static String MYCOM_INVOICE_LAST_UPDATED_TIME = "MYCOM_LAST_UPDATED_TIME";
    public final static String MYCOM_INVOICE_LAST_UPDATE_INDEX = "MYCOM_LAST_UPDATE_INDEX";
    public final static String MYCOM_INVOICE_INV_PREFIX = "MYCOM_INV_PREFIX";
    public final static String MYCOM_INVOICE_TITLE = "MYCOM_INVOICE_TITLE";

    public final static String MYCOM_LOGO_SETTED = "MYCOM_LOGO_SETTED";
    public final static String MYCOM_LOGO_NAME = "MYCOM_LOGO_NAME";

    public final static String MYCOM_SST_DOC_NO = "MYCOM_SST_DOC_NO";
    public final static String MYCOM_REMARK = "MYCOM_REMARK ";
    public final static String MYCOM_CODE = "MYCOM_CODE ";
    public final static String MYCOM_GST_ENABLED  = "MYCOM_GST_ENABLED";
    public final static String MYCOM_ACTIVE = "MYCOM_ACTIVE";

    /**
     * Every printer setting column is NOT NULL with a default, so an INSERT with DEFAULT VALUES
     * already yields a complete row; onCreate calls DBUtil.addDefaultPrinterSetting right after
     * creating the table.
     */
    public final static String PRINTER_SETTING_TABLE_NAME = "PRINTER_SETTING";
    public final static String PRINTER_TYPE = "PRINTER_TYPE";
    public final static String DEFAULT_MAC = "DEFAULT_MAC";

    public final static String PS_FORMAT = "PS_FORMAT";
    public final static String PS_CONNECTION_TYPE = "PS_CONNECTION_TYPE";
    public final static String PS_SERIAL_PORT_NO = "PS_SERIAL_PORT_NO";
    public final static String PS_WIFI_IP_ADD  = "PS_WIFI_IP_ADD";
    public final static String PS_WIFI_IP_MODE  = "PS_WIFI_IP_MODE";
    public final static String PS_WIFI_NAME = "PS_WIFI_NAME";
    public final static String PS_PB_WIFI_IP = "PS_PB_WIFI_IP";
    /**
     * Holds PS_PB_PORT and is declared TEXT, so the port value comes back as a string.
     */
    public final static String PS_PB_WIFI_PORT = "PS_PB_PORT";
    public final static String PS_BLUETOOTH_CONNECT_TYPE = "PS_BLUETOOTH_CONNECT_TYPE";

    public final static String PRINTER_TABLE_NAME = "PRINTERS";
    public final static String PR_ID = "PR_ID";
    public final static String PR_PRINTER_TYPE = "PR_PRINTER_TYPE";
    public final static String PR_CONNECTION_MODE = "PR_CONNECTION_MODE";
    public final static String PR_CONNECTION_INFORMATION = "PR_PRINTER_TYPE";
    public final static String PR_ENABLED = "PR_ENABLED";
    public final static String PRINTER_LENGTH = "printer_length";

    /**
     * The UOM table has no primary key; the unique index on (UOM_P_CODE, UOM_UOM_STRING) allows
     * one row per unit string per product, e.g. product A may have UNIT and BOX rows but a second
     * A/UNIT row fails. SQLite's default BINARY collation is case-sensitive, so Unit and UNIT
     * count as different strings.
     */
    public final static String UOM_TABLE_NAME = "UOM";
    public final static String UOM_P_CODE = "UOM_P_CODE";
    public final static String UOM_UOM_STRING = "UOM_UOM_STRING";
    /**
     * UOM_UOM_IS_BASE and UOM_UOM_RATE both default to 1, so a row inserted with only product code
     * and unit string has the base flag set and rate 1; nothing in the schema limits a product to
     * one such row.
     */
    public final static String UOM_UOM_IS_BASE = "UOM_UOM_IS_BASE";
    public final static String UOM_UOM_RATE = "UOM_UOM_RATE";
    public final static String UOM_UOM_STATUS = "UOM_UOM_STATUS";
    public final static String UOM_DEFAULT_PRICE = "UOM_DEFAULT_PRICE";
    public final static String UOM_DEFAULT_COST = "UOM_DEFAULT_COST";
    public final static String UOM_BAR_CODE = "UOM_BAR_CODE";
    public final static String UOM_LOWEST_PRICE = "UOM_LOWEST_PRICE";

    public static final String STOCK_PASSWORD="STOCK_PASSWORD";

    public final static String PAYMENT_REQ_TIME= "PAYMENT_REQ_TIME";

    /**
     * Both multi-price tables use these MP_ columns and a unique index on (C_CODE, P_CODE,
     * MP_UOM), allowing one price per pair of codes per unit. MP_UOM defaults to Unit, which under
     * case-sensitive comparison is a different value from the UNIT default of STOCK_IN_UOM.
     */
    public final static String MULTIPRICE_TABLE_NAME = "MULTI_PRICE_TABLE";
    public final static String MULTIPRICE_TABLE_NAME_CATEGORY = "MULTIPRICE_TABLE_NAME_CATEGORY";
    public final static String MP_PCODE ="P_CODE";
    public final static String MP_CCODE ="C_CODE";
    public final static String MP_Price ="P_Price";
    public final static String MP_UOM ="MP_UOM";

    /**
     * User table name and columns; onCreate creates the table from
     * DBStatement.SQL_CREATE_TABLE_USER and calls DBUtil.addDefaultUser immediately after.
     */
    public final static String USER_TABLE_NAME = "USET";
    public final static String USER_ID = "USET_ID";
    /**
     * Holds U_SET_N, not the USER_NAME text written by bills, credit notes, payments and
     * deliveries.
     */
    public final static String USER_NAME = "U_SET_N";
    public final static String USER_PASSWORD = "U_SET_1";
    public final static String USER_CODE = "U_SET_C";
    public static final String USER_AUTHORIZATION_STRING ="FUN_STRING";
    public final static String USER_TYPE = "TYPEU";
    public static final String VERIFIED ="VER";
    public static final String USER_LATEST_LOG_IN= "LATEST";
    public static final String USER_LAST_LOG_IN_DATE= "LAST_LOG_IN_TIME";
    public static final String USER_AGENT_CODE = "USER_AGENT_CODE";

    /**
     * ACTIVATION_DURATION is INTEGER NOT NULL defaulting to 3, while both date columns are TEXT
     * with no default, so a row inserted without them stores NULL there.
     */
    public static final String ACTIVATION_DATE = "ACTIVATION_DATE";
    public static final String ACTIVATION_DURATION = "ACTIVATION_DURATION";
    public static final String ACTIVATION_END_DATE = "ACTIVATION_END_DATE";

    public static final String ACTIVATION_TABLE_NAME = "ACTIVATION";

    public static String REPORT_TABLE_NAME = "REPORT_TABLE_NAME";

    public static String REPORT_ID = "REPORT_ID";
    public static String REPORT_TYPE = "REPORT_TYPE";

    public static String REPORT_FROM_TIME = "REPORT_FROM_TIME";
    public static String REPORT_TO_TIME = "REPORT_TO_TIME";
    public static String REPORT_GENERATED_TIME = "REPORT_GENERATED_TIME";
    public static String REPORT_FILE_LOCATION = "REPORT_FILE_LOCATION";
    public static String REPORT_NO = "REPORT_NO";
    public static String REPORT_CUSTOMER_CODE = "REPORT_CUSTOMER_CODE";
    public static String REPORT_PRODUCT_CODE = "REPORT_PRODUCT_CODE";


    /**
     * STOCK_IN_TIME and STOCK_IN_BILL_CREATED_AT are declared LONG NOT NULL with no default, so
     * every insert must supply them; SQLite gives the LONG type NUMERIC affinity, which stores
     * whole numbers as integers.
     */
    public final static String STOCK_IN_TABLE_NAME = "STOCK_IN";

    public static final String STOCK_IN_ID = "STOCK_IN_ID";
    public static final String STOCK_IN_DOC_NO = "STOCK_IN_DOC_NO";
    public static final String STOCK_IN_TIME = "STOCK_IN_TIME";
    public static final String STOCK_IN_PCODE = "STOCK_IN_PRODUCT_CODE";
    /**
     * Holds STOCK_IN_AMOUNT, a column separate from STOCK_IN_ITEM_AMOUNT and
     * STOCK_IN_TOTAL_AMOUNT.
     */
    public static final String STOCK_IN_QTY = "STOCK_IN_AMOUNT";
    public static final String STOCK_IN_COST = "STOCK_IN_COST";
    public static final String STOCK_IN_ITEM_COUNT = "STOCK_IN_ITEM_COUNT";
    public static final String STOCK_IN_ITEM_AMOUNT = "STOCK_IN_ITEM_AMOUNT";
    public static final String STOCK_IN_TOTAL_AMOUNT = "STOCK_IN_TOTAL_AMOUNT";
    public static final String STOCK_IN_BILL_REMARK = "STOCK_IN_BILL_REMARK";
    public static final String STOCK_IN_PNAME = "STOCK_IN_PRODUCT_NAME";
    public static final String STOCK_IN_CREATED_AT = "STOCK_IN_BILL_CREATED_AT";
    public static final String STOCK_IN_STATUS = "STOCK_IN_STATUS";
    public static final String STOCK_IN_UOM = "STOCK_IN_UOM";
    public static final String STOCK_IN_UOM_RATE = "STOCK_IN_UOM_RATE";

    /**
     * Holds QUO_TRANSFER, the last quotation column, TEXT NOT NULL defaulting to empty text.
     */
    public static final String QUO_Transfered= "QUO_TRANSFER";


    /**
     * The words table name ends in _NEW, and its id column is WORDS_TABLE, the value of WORDS_ID.
     */
    public final static String WORDS_TABLE_NAME = "WORDS_TABLE_NAME_NEW";
    public static final String WORDS_LANGUAGE = "WORDS_LANGUAGE";
    public static final String WORDS_TEXT= "WORDS_TEXT";
    public static final String WORDS_ID = "WORDS_TABLE";

    /**
     * Every behaviour column is INTEGER NOT NULL with a default except
     * B_LAST_CUSTOMER_CATEGORY_CODE, which is TEXT defaulting to DEFAULT. The table declares no
     * key; onCreate calls DBUtil.initialBehaviourValue after DBUtil.initialSystemValue.
     */
    public static final String BEHAVIOUR_TABLE_NAME = "BEHAVIOUR";
    public static final String B_SELECT_CUSTOMER = "B_SELECT_CUSTOMER";
    public static final String B_BARCODE_SCANNER = "B_BARCODE_SCANNER";
    /**
     * Listed among the behaviour names, but onCreate uses it as a TEXT column of the branch table,
     * not of the behaviour table.
     */
    public static final String B_ATTEND = "B_ATTEND";
    public static final String B_VERTUAL_NUMBER_KEYBOARD = "B_VERTUAL_NUMBER_KEYBOARD";
    public static final String B_SHOW_PRODUCT_IMAGE = "B_SHOW_PRODUCT_IMAGE";

    public static final String B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT = "B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT";
    public static final String B_ADD_NEW_BILL_V2 = "B_ADD_NEW_BILL_V2";

    public static final String ENABLE_MULTI_COMPANY_MODEL = "ENABLE_MULTI_COMPANY_MODEL";

    public static final String B_FAST_MODE = "B_FAST_MODE";

    public static final String B_ITEM_HEIGHT = "B_ITEM_HEIGHT";

    public static final String BILL_TITLE_TABLE_NAME = "BILL_TITLE";
    public static final String DEFAULT_BILL_TITLE = "DEFAULT_BILL_TITLE";
    public static final String B_REOPEN_NEW_INVOICE_AFTER_ISSUE = "B_REOPEN_NEW_INVOICE_AFTER_ISSUE";

    public static final String B_LAST_CUSTOMER_CATEGORY_CODE = "B_LAST_CUSTOMER_CATEGORY_CODE";

    /**
     * Several delivery master names hold short lower-case strings rather than the DEL_ prefix:
     * DEL_ID is id, DEL_NO is doc_no, DEL_DOC_DATE is date, DEL_DOC_ISSUE_TIME is issue_time and
     * DEL_DOC_LAST_MODIFY_TIME is last_modify. DEL_TAX_TOTAL holds DEL_GST_TOTAL.
     */
    public static final String DELIVERY_MASTER_TABLE_NAME= "DELIVERY_MASTER";
    public static final String DEL_ID = "id";
    public static final String DEL_NO = "doc_no";
    public static final String DEL_DOC_DATE = "date";
    public static final String DEL_DOC_ISSUE_TIME = "issue_time";
    public static final String DEL_ITEM_COUNT = "DEL_ITEM_COUNT";
    public static final String DEL_CUSTOMER_NAME = "DEL_CUSTOMER_NAME";
    public static final String DEL_COSTOMER_CODE = "DEL_COSTOMER_CODE";
    public static final String DEL_STATUS = "DEL_STATUS";
    public static final String DEL_TITLE = "DEL_TITLE";
    public static final String DEL_GROSS_TOTAL = "DEL_GROSS_TOTAL";
    public static final String DEL_TAX_TOTAL = "DEL_GST_TOTAL";
    public static final String DEL_NET_TOTAL = "DEL_NET_TOTAL";
    public static final String DEL_DISCOUNT_TYPE = "DEL_DISCOUNT_TYPE";
    public static final String DEL_DISCOUNT_VALUE = "DEL_DISCOUNT_VALUE";
    public static final String DEL_REQ_ROUNDING = "DEL_REQ_ROUNDING";
    public static final String DEL_REMARK = "DEL_REMARK";
    public static final String DEL_TERM_CODE = "DEL_TERM_CODE";
    public static final String DEL_DOC_LAST_MODIFY_TIME = "last_modify";
    public static final String DEL_MODIFIED_COUNT = "DEL_MODIFIED_COUNT";
    public static final String DEL_FROM_COMPANY_CODE = "DEL_FROM_COMPANY_CODE";
    public static final String DEL_FROM_COMPANY_INDEX = "DEL_FROM_COMPANY_INDEX";
    public static final String DEL_CUSTOMER_ADDRESS = "DEL_CUSTOMER_ADDRESS";
    public static final String DEL_DELIVERY_ADDRESS = "DEL_DELIVERY_ADDRESS";
    public static final String DEL_PAYMENT_AMOUNT= "DEL_PAYMENT_AMOUNT";
    public static final String DEL_IMPORTED = "DEL_IMPORTED";
    public static final String DEL_IMPORTED_TIME= "DEL_IMPORTED_TIME";
    public static final String DEL_SALES_PREFIX = "DEL_SALES_PREFIX";
    public static final String DEL_TAX_MODE ="DEL_TAX_MODE";
    public static final String DEL_AGENT_CODE = "DEL_AGENT_CODE";
    public static final String DEL_COMPANY_NAME = "DEL_COMPANY_NAME";
    public static final String DEL_USER_NAME = "USER_NAME";
    public static final String DEL_USER_CODE = "USER_CODE";

    public static final String DELIVERY_DETAIL_TABLE_NAME = "DELIVERY_DETAIL_TABLE_NAME";
    public static final String DEL_DETAIL_ID = "DEL_DETAIL_ID";
    public static final String DEL_DETAIL_NO_FOREI = "DEL_DETAIL_NO_FOREI";
    public static final String DEL_DETAIL_DOC_DATE_FOREI = "DEL_DETAIL_DOC_DATE_FOREI";
    public static final String DEL_DETAIL_TAX_CODE = "DEL_DETAIL_TAX_CODE";
    public static final String DEL_DETAIL_TAX_TYPE ="DEL_DETAIL_TAX_TYPE";
    public static final String DEL_DETAIL_TAX_INCLUSIVE ="DEL_DETAIL_TAX_INCLUSIVE";
    public static final String DEL_DETAIL_TAX_RATE ="DEL_DETAIL_TAX_RATE";
    public static final String DEL_DETAIL_PRODUCT_CODE = "DEL_DETAIL_PRODUCT_CODE";
    public static final String DEL_DETAIL_PRODUCT_NAME = "DEL_DETAIL_PRODUCT_NAME";
    public static final String DEL_DETAIL_VOLUMN = "DEL_DETAIL_VOLUMN";
    public static final String DEL_DETAIL_UNIT_PRICE = "DEL_DETAIL_UNIT_PRICE";
    public static final String DEL_DETAIL_ITEM_REMARK = "DEL_DETAIL_ITEM_REMARK";
    public static final String DEL_DETAIL_UOM_RATE = "DEL_DETAIL_UOM_RATE";
    public static final String DEL_DETAIL_UOM = "DEL_DETAIL_UOM";

    /**
     * The live sync activity table and its backup share these columns and defaults; only the
     * backup adds SYN_ID_ORI, an INTEGER NOT NULL defaulting to 0.
     */
    public static final String SYN_ACTIVITY_TABLE_NAME ="SYN_ACTIVITY_TABLE_NAME";
    public static final String SYN_GENERATED_TIME="SYN_GENERATED_TIME";
    public static final String SYN_STATUS="SYN_STATUS";
    public static final String SYN_ID="SYN_ID";
    public static final String SYN_ACTION_INDEX="SYN_ACTION_INDEX";
    public static final String SYN_RESTFUL_ACTION_INDEX ="SYN_RESTFUL_ACTION_INDEX";
    public static final String SYN_CODE_REF ="SYN_CODE_REF";
    public static final String SYN_JSON_STRING ="SYN_JSON_STRING";
    public static final String SYN_SYN_TIME ="SYN_SYN_TIME";
    public static final String SYN_ID_ORI ="SYN_ID_ORI";

    public static final String SYN_ACTIVITY_TABLE_NAME_BACK_UP ="SYN_ACTIVITY_TABLE_NAME_BACKUP";


    public static String DEACTIVE_TABLE_NAME = "DEACTIVE_TABLE_NAME";
    public static String DE_TIME="DE_TIME";
    public static String DE_PARSE_STRING="DE_PARSE_STRING";
    public static String DE_OLD_STRING="DE_OLD_STRING";
    public static String DE_NEW_STRING="DE_NEW_STRING";

    /**
     * Web info names; onCreate creates the table from DBStatement.SQL_CREATE_TABLE_WEB and later
     * calls DBUtil.addInitialWebInfo and then DBUtil.updateWebTokenInfo.
     */
    public static String WEB_INFO_TABLE="WEB_INFO_TABLE";
    public  static String WEB_ID="WEB_ID";
    public static String WEB_NEED_GENERATE_SYNMODEL="WEB_NEED_GENERATE_SYNMODEL";
    public static String WEB_LAST_ACCESS_TIME="WEB_LAST_ACCESS_TIME";
    public static String WEB_IS_SI_SYNC="WEB_IS_SI_SYNC";
    public static String WEB_SEQUENCE_GAP="WEB_SEQUENCE_GAP";
    public static String WEB_REGISTERED="WEB_REGISTERED";
    public static String WEB_REGISTERED_TIME="WEB_REGISTERED_TIME";
    public static String WEB_SERVER_IP="WEB_SERVER_IP";

    public static String WEB_SUPER_GROUP_UUID="WEB_SUPER_GROUP_UUID";
    public static String WEB_REQUEST_UUID="WEB_REQUEST_UUID";
    public static String WEB_TOKEN ="WEB_TOKEN";
    public static final String DATABASE_CHANGED = "DATABASE_CHANGED";
    public static final String DAILY_BACKUP = "DAILY_BACK";

    public static String LOG_TABLE_NAME = "LOG";
    public static String LOG_ID="LOG_ID";
    public static String LOG_OPERATION_INDEX="LOG_OPERATION_INDEX";
    public static String LOG_OPERATION_DETAIL="LOG_OPERATION_DETAIL";
    public static String LOG_OPERATION_DESCRIPTION="LOG_OPERATION_DESCRIPTION";
    public static String LOG_OPERATION_TIME="LOG_OPERATION_TIME";

    /**
     * DEL_RECORD_GENERATED_FROM and the four names after it are columns of the deleting-record
     * table, not of delivery, despite the DEL_ prefix; DEL_DATA_TYPE, DEL_REF_CODE,
     * DEL_DELETING_TIME and DEL_CHANGE_TO_CODE hold lower-case strings.
     */
    public static final String DELETING_RECORD_TABLE_NAME = "DELETING_RECORD_TABLE_NAME";
    public static final String DEL_RECORD_GENERATED_FROM = "DELETING_RECORD_GENERATED_FROM";
    public static final String DEL_DATA_TYPE= "data_type";
    public static final String DEL_REF_CODE= "ref_code";
    public static final String DEL_DELETING_TIME="deleting_time";
    public static final String DEL_CHANGE_TO_CODE= "change_to_code";

    public static final String PRINT_ITEM_ID= "PRINT_ITEM_ID";
    public static final String PRINT_UOM= "PRINT_UOM";

    public static final String TRANS_ADDRESS = "TRANS_ADDRESS";
    public static final String TRANS_CUSTOMER_BRANCH_CODE= "TRANS_CUSTOMER_BRANCH_CODE";
    public static final String TRANS_CUSTOMER_BRANCH_NAME= "TRANS_CUSTOMER_BRANCH_NAME";
    public static final String TRANS_PRINT_BRANCH_NAME= "TRANS_PRINT_BRANCH_NAME";
    public static final String TRANS_CASH_PAY_TYPE= "TRANS_CASH_PAY_TYPE";
    public static final String TRANS_CASH_PAY_DETAIL= "TRANS_CASH_PAY_DETAIL";
    public static final String ENABLE_USER_CONTROL = "ENABLE_USER_CONTROL";
    public static final String REQUEST_PASSWORD_CHANGE_STOCK = "REQUEST_PASSWORD_STOCK";
    public static final String REQ_PASSWORD_WHEN_CLEAR_STOCK = "REQ_PAS_CLEAR_STOCK";

    public static final String ENABLE_AUTO_BACKUP = "ENABLE_AUTO_BACKUP";
    public static final String ENABLE_ADJUST_PRICE = "PRICE_EDIT_ENABLED";

    public static final String ENABLE_ADJUST_DISCOUNT = "DISCOUNT_EDIT_ENABLED";
    public static final String ENABLE_GST_MODEL = "ENABLE_GST_MODEL";
    public static final String NOTIFICATION_BACKUP_DAY = "NOTIFICATION_BACKUP_DAY";
    public static final String ENABLE_INVOICE_NO_MASTER = "ENABLE_INVOICE_NO_MASTER";
    public static final String ENABLE_GENERATE_PDF_FILE="ENABLE_GENERATE_PDF_FILE";

    public static final String CN_Line_Counts = "CN_LineCounter";
    public static final String CN_NET_TOTAL = "CN_NET_TOTAL";
    public static final String CN_TAX_TYPE = "CN_TAX_TYPE_NEW";

    public static final String INVOICE_NUMBER_FORMATE = "Invoice_Number_Format";

    public static final String  CN_FROM_COMPANY_CODE = "CN_FROM_COMPANY_CODE";
    public static final String  CN_TERM_CODE = "CN_TERM_CODE";

    public static final String LAST_PAYMENT_TIME ="LAST_PAYMENT_TIME";

    /**
     * Kept from the constructor and read only in onUpgrade to build DBUpdateUtil, so the helper
     * holds this reference for as long as it lives.
     */
    private Context ctx;

    private String TAG = "DBHelper";

    /**
     * Passing a null cursor factory makes SQLiteOpenHelper use its default cursors. No file is
     * opened here; that happens on the first getWritableDatabase or getReadableDatabase call,
     * which may then run onCreate or onUpgrade.
     */
    public DBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Called by the framework only when the file has no schema version yet. Order matters: each
     * DBUtil call sits after the CREATE it follows, and the unique indexes come last, after the
     * seed calls have run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables Creation


        db.execSQL(DBStatement.SQL_CREATE_TABLE_GST);

        // Runs right after the GST table is created; the three GST calls come before any other
        // table exists.
        DBUtil.constructGSTTable(db);

        DBUtil.addNonGSTTaxCodeValue(db);

        DBUtil.addGSTPurchaseTaxCodeValue(db);

        // Created here, ahead of DBUtil.initialSystemValue further down, whose return value feeds
        // DBUtil.addFunctionList.
        db.execSQL(DBStatement.SQL_CREATE_TABLE_SYSTEM);



        // B_LAST_CUSTOMER_CATEGORY_CODE defaults to DEFAULT, the same text as the default of
        // CUSTOMER_CATEGORY_CODE, and B_ITEM_HEIGHT is the only column here whose default is above
        // 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BEHAVIOUR_TABLE_NAME + " ( " + B_SELECT_CUSTOMER
                + " INTEGER NOT NULL DEFAULT 0,  "+

                B_BARCODE_SCANNER + " INTEGER NOT NULL DEFAULT 0 ," +
                B_LAST_CUSTOMER_CATEGORY_CODE + " TEXT DEFAULT 'DEFAULT' ,"+

                B_REOPEN_NEW_INVOICE_AFTER_ISSUE + " INTEGER NOT NULL DEFAULT 0 "+ " , "+



                B_VERTUAL_NUMBER_KEYBOARD + " INTEGER NOT NULL DEFAULT 0 , " +

                B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT + " INTEGER NOT NULL DEFAULT 1 , " +

                B_ADD_NEW_BILL_V2 + " INTEGER NOT NULL DEFAULT 1 "+
                " ,"+ B_FAST_MODE + " INTEGER NOT NULL DEFAULT 0 "+
                " ,"+ B_ITEM_HEIGHT + " INTEGER NOT NULL DEFAULT 250 "+
                ", " + B_SHOW_PRODUCT_IMAGE + " INTEGER NOT NULL DEFAULT 0  );" );
        // Create customer table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CUSTOMER_TABLE_NAME + " (" +
                C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_CODE + " TEXT NOT NULL," +
                C_NAME + " TEXT NOT NULL, " +
                C_ADD + " TEXT , " +
                C_ADD2 + " TEXT , " +
                C_ADD3 + " TEXT , " +
                C_ADD_CITY + " TEXT , " +
                C_ADD_POSTCODE + " TEXT , " +
                C_ADD_STATE + " TEXT , " +
                C_ADD_COUNTRY + " TEXT , " +
                C_EMAIL + " TEXT , " +
                C_GSN + " TEXT , " +
                C_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                C_CREDIT + " REAL DEFAULT 0 , " +
                C_DISCOUNT + "  REAL NOT NULL DEFAULT 0 ," +
                C_PHONE + " TEXT NOT NULL DEFAULT '' ," +
                C_REMARK + " TEXT NOT NULL DEFAULT '' , " +
                C_REQ_DIGITAL_SIGNATURE + " INTEGER NOT NULL DEFAULT 0  ," +
                C_GST_TYPE + " INTEGER NOT NULL DEFAULT 0  ," +
                C_CATEGORY_CODE + " TEXT NOT NULL DEFAULT 'DEFAULT'  ," +
                C_DEFAULT_TERM_CODE + " TEXT NOT NULL DEFAULT 'C.O.D.' ," +
                C_LOCATION_SETTED +  "  INTEGER NOT NULL DEFAULT 0 ,"+
                C_LOCATION_LATITUDE +  "  REAL NOT NULL DEFAULT 3.13 ,"+
                C_LOCATION_LONGTITUDE +  "  REAL NOT NULL DEFAULT 101.68 ,"+
                C_INDEX + "  INTEGER NOT NULL DEFAULT 0 ,"+
                C_COMPANY_CODE + " TEXT  DEFAULT ''  ,"+
                C_Display_Name + " TEXT  DEFAULT 'UN-KNOWN'  ," +
                C_DEFAULT_BRANCH_NAME + " TEXT  DEFAULT 'BILLING'  ," +MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");

        // Created after the customer table. B_ATTEND is added here as a TEXT column, B_IS_DEFAULT
        // defaults to 1, and the unique index on branch code and B_C_CODE is added at the end of
        // onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BRANCH_TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                B_C_CODE + " TEXT NOT NULL," +
                B_B_CODE + " TEXT NOT NULL DEFAULT 'BILLING'," +
        B_B_DISPLAY_NAME + " TEXT NOT NULL," +
        B_ADD_1 + " TEXT," +
        B_ADD_2 + " TEXT," +
        B_ADD_3 + " TEXT," +
        B_ADD_CITY + " TEXT," +
        B_ADD_POSTCODE + " TEXT," +
        B_ADD_STATE + " TEXT," +
        B_ADD_COUNTRY + " TEXT," +
        B_ATTEND + " TEXT," +
        B_PHONE + " TEXT," +
        B_EMAIL + " TEXT," +
        B_LOCATION_SETTED +  "  INTEGER NOT NULL DEFAULT 0 ,"+
        B_LOCATION_LATITUDE +  "  REAL NOT NULL DEFAULT 3.13 ,"+
        B_LOCATION_LONGTITUDE +  "  REAL NOT NULL DEFAULT 101.68, "+
        B_IS_DEFAULT +  "  INTEGER NOT NULL DEFAULT 1 ,"
                +MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");




        // Create Product Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PRODUCT_TABLE_NAME + " (" +
                P_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                P_NAME + " TEXT NOT NULL, " +
                P_CODE + " TEXT NOT NULL, " +
                P_DESCRIPTION + " TEXT , " +
                P_PRICE + " REAL NOT NULL, " +
                P_Unit + " TEXT NOT NULL, " +
                P_GST_CODE + " TEXT NOT NULL, " +
                P_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                P_BARCODE + " TEXT, " +
                P_STORAGE + " INTEGER DEFAULT 0," +
                P_STOCK + " REAL DEFAULT 0 ," +
                P_GST_Inclusive + " INTEGER NOT NULL DEFAULT 0 ," +
                P_CATEGORY_CODE + " TEXT NOT NULL DEFAULT 'DEFAULT' , " +
                P_COST +" REAL NOT NULL DEFAULT 0  ," +
                P_SEQUENCE +" INTEGER NOT NULL DEFAULT 0  ," +
                P_SST_CODE +" TEXT NOT NULL DEFAULT 'STE' , " +
                P_IMAGE_NAME +" TEXT NOT NULL DEFAULT '---',  "+
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");

        // ---------------- SQL Statement For UOM Table ---------------
        db.execSQL("CREATE TABLE IF NOT EXISTS " + UOM_TABLE_NAME + " (" +
                UOM_P_CODE + " TEXT NOT NULL , " +
                UOM_UOM_STRING + " TEXT NOT NULL , " +
                UOM_UOM_IS_BASE + " INTEGER NOT NULL DEFAULT 1 , " +
                UOM_UOM_STATUS + " TEXT NOT NULL DEFAULT '11', " +
                UOM_UOM_RATE + " REAL NOT NULL DEFAULT 1 , " +
                UOM_DEFAULT_PRICE + " REAL NOT NULL DEFAULT 0.0 , " +
                UOM_DEFAULT_COST + " REAL NOT NULL DEFAULT 0.0 ," +
                UOM_BAR_CODE + " TEXT NOT NULL DEFAULT '' ," +
                UOM_LOWEST_PRICE+ " REAL NOT NULL DEFAULT 0.0 ," +
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");


        // ---------------- SQL Statement For Company Table ---------------
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MYCOMPANY_TABLE_NAME + " (" +
                MyCom_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MyCom_Name + " TEXT NOT NULL, " +
                MyCom_RegistNo + " TEXT NOT NULL, " +
                MyCom_GSTNo + " TEXT NOT NULL, " +
                MYCOM_ADD1 + " TEXT , " +
                MYCOM_ADD2 + " TEXT , " +
                MYCOM_ADD3 + " TEXT , " +
                MYCOM_ADD_CITY + " TEXT, " +
                MYCOM_ADD_POSTCODE + " TEXT, " +
                MYCOM_ADD_STATE+ " TEXT, " +
                MYCOM_ADD_COUNTRY + " TEXT, " +
                MYCOM_FINANCIAL_YEAR + " TEXT,  " +
                MYCOM_START_DATE + " DATETIME, " +
                MYCOM_END_DATE + " DATETIME, " +
                MYCOM_SALES_PREFIX + " TEXT, " +
                MYCOM_Created_At + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                MYCOM_PHONE_NO + " TEXT, " +
                MYCOM_IMPORT_TOOL_TYPE + " INTEGER DEFAULT 1 ," +
                MYCOM_EMAIL + " TEXT NOT NULL DEFAULT '' ," +
                MYCOM_GST_ENABLED   + " INTEGER NOT NULL DEFAULT 1 ," +
                MYCOM_ACTIVE + " INTEGER NOT NULL DEFAULT 0 ," +
                MYCOM_ENABLE_INVOICE_NO_MASTER   + " TEXT DEFAULT 'false' , " +
                MYCOM_INVOICE_LAST_UPDATED_TIME   + " TEXT DEFAULT '2015-09-30' , " +
                MYCOM_INVOICE_LAST_UPDATE_INDEX  + "  INTEGER NOT NULL DEFAULT 0  ," +
                MYCOM_INVOICE_INV_PREFIX  + " TEXT DEFAULT 'IV'  ," +
                MYCOM_INVOICE_TITLE  + " TEXT DEFAULT 'TAX INVOICE' , " +
                MYCOM_LOGO_SETTED  + " INTEGER NOT NULL DEFAULT 0 ," +
                MYCOM_LOGO_NAME  + " TEXT DEFAULT 'A_0.bmp' ," +
                MYCOM_SST_DOC_NO + " TEXT DEFAULT '' ," +
                MYCOM_REMARK  + " TEXT DEFAULT '', " +
                MYCOM_CODE  + " TEXT NOT NULL DEFAULT '' ," +
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");


        // create Bill Table
        // Bill Table First
        db.execSQL(DBStatement.SQL_CREATE_TABLE_BILL);
        // The imported and backup bill tables follow the live bill table, all from DBStatement,
        // before the function table and the first seed calls.
        db.execSQL(DBStatement.SQL_CREATE_TABLE_Imported_BILL);
        db.execSQL(DBStatement.SQL_CREATE_TABLE_BILL_BACKUP);

        // FUNCTION TABLE SECOND

        // Create Functions Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FUNCTION_TABLE_NAME + " (" +
                FUNCTION_CODE + " TEXT PRIMARY KEY, " +
                FUNCTION_NAME + " TEXT NOT NULL, " +
                FUNCTION_DESCRIPTION + " TEXT , " +
                FUNCTION_PARSE + " TEXT NOT NULL " +
                ");");

        // Create Category Must Have Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CATEGORY_MUST_HAVE_TABLE_NAME + " (" +
                CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATEGORY_NAME + " TEXT NOT NULL, " +
                CATEGORY_STATUS + " INTEGER NOT NULL, " +
                CATEGORY_BASE_PRODUCT_CODE + " TEXT " +
                ");");

        // Create List Must Have Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LIST_MUST_HAVE_TABLE_NAME + " (" +
                LIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATEGORY_ID_f + " INTEGER NOT NULL, " +
                PRODUCT_CODE + " TEXT NOT NULL " +
                ");");




        // Table Filled with Data
        String tocken = DBUtil.initialSystemValue(db);
        // By this point the system, behaviour, customer, product and function tables exist.
        // initialSystemValue returns the string passed to addFunctionList below, so it has to run
        // first.
        DBUtil.initialBehaviourValue(db);

        // Customer and product seeding happen before the unique indexes on ccode and pcode exist,
        // so those indexes are checked against whatever rows these calls insert only when they are
        // built at the end.
        DBUtil.setDefaultCustomer(db);
        DBUtil.addInitialProduct(db);
        DBUtil.addFunctionList(db, tocken);


        // Construct Default Storage Location
        DBUtil.constructDefaultStorageLocation(db);

        // The credit note tables are created after the seed calls above, so none of those calls
        // can rely on them existing.
        db.execSQL(DBStatement.SQL_CREATE_CREDIT_NOTE);
        db.execSQL(DBStatement.SQL_CREATE_CREDIT_NOTE_IMPORT);
        db.execSQL(DBStatement.SQL_CREATE_CREDIT_NOTE_BACKUP);

        db.execSQL(DBStatement.SQL_CREATE_TABLE_PAYMENT);
        db.execSQL(DBStatement.SQL_CREATE_TABLE_PAYMENT_IMPORT);

        // Per-customer multi-price table; its unique index on customer code, product code and unit
        // is built at the end of onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MULTIPRICE_TABLE_NAME + " ( " +
                MP_PCODE + " TEXT NOT NULL , " +
                MP_CCODE +" TEXT NOT NULL , " +
                MP_Price + " REAL NOT NULL DEFAULT 0 ," +
                MP_UOM + " TEXT NOT NULL DEFAULT 'Unit' ," +
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ) ;");


        // DBUtil.addActivation runs further down, after the terms and item category seeding.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ ACTIVATION_TABLE_NAME + " ( " +
                ACTIVATION_DATE + " TEXT, " +
                ACTIVATION_DURATION + " INTEGER NOT NULL DEFAULT 3, " +
                ACTIVATION_END_DATE + " TEXT );");


        // TERM_REQUIRE_ADJUSTMENTM is INTEGER NOT NULL defaulting to 1, and TERM_TYPE and TERM_DAY
        // are TEXT defaulting to the text 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TERM_TABLE_NAME + " ( " +
                TERM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TERM_CODE + " INTEGER NOT NULL , " +
                TERM_DESCRIPTION + " TEXT , " +
                TERMS_TYPE + " TEXT DEFAULT '0' , " +
                TERMS_DAY_TYPE + " TEXT DEFAULT '0' , " +
                TERM_NO_DAYS + " TEXT  NOT NULL DEFAULT '0',"  +
                TERM_REQUIRE_ADJUSTMENTM + " INTEGER  NOT NULL DEFAULT 1 ,"+
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");


        // ITEM_CATE_NUM_PRODUCT is an integer defaulting to 0 and no trigger here maintains it, so
        // it changes only when code writes it.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ ITEM_CATEGORY_TABLE_NAME + " ( " +
                ITEM_CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ITEM_CATEGORY_CODE + " TEXT NOT NULL DEFAULT 'DEFAULT' , " +
                ITEM_CATEGORY_NAME + " TEXT NOT NULL DEFAULT 'DEFAULT', " +
                ITEM_CATEGORY_SALES_CODE + " TEXT DEFAULT '500-000' , " +
                ITEM_CATEGORY_RETURN_CODE + " TEXT DEFAULT '510-000' , " +
                ITEM_CATEGORY_CASH_SALES_CODE + " TEXT DEFAULT '500-000' , " +
                ITEM_CATEGORY_NUMBER_PRODUCT + " INTEGER NOT NULL DEFAULT 0 , " +
                ITEM_CATEGORY_COLOR + " TEXT NOT NULL DEFAULT 'ff007507' , " +
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");



        // Columns for a single line (product code, volume, unit price, item remark) sit in the
        // same row as document totals, title and term code; STATUS defaults to the text 1 and the
        // title to SALES QUOTATION.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ QUOTATION_TABLE_NAME + "(" +
                QUO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                QUO_NO + " TEXT NOT NULL , " +
                QUO_DATE + "TEXT NOT NULL , " +
                QUO_CUSTOMER_CODE + "TEXT NOT NULL , " +
                QUO_PRODUCT_CODE + "TEXT NOT NULL , " +
                QUO_VOLUMN + " TEXT NOT NULL , " +
                QUO_UNIT_PRICE + " TEXT NOT NULL ," +
                QUO_GSTCODE + " TEXT NOT NULL," +
                QUO_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                QUO_VALIDATE_UNTIL + " TEXT NOT NULL, " +
                QUO_STATUS + " TEXT NOT NULL DEFAULT '1', " +
                QUO_TITLE + " TEXT NOT NULL DEFAULT 'SALES QUOTATION', " +
                QUO_ITEM_REMARK + " TEXT NOT NULL DEFAULT '', " +
                QUO_REMARK + " TEXT NOT NULL DEFAULT '', " +
                QUO_GROSS_TOTAL + " REAL NOT NULL DEFAULT 0 , " +
                QUO_GST_TOTAL + " REAL NOT NULL DEFAULT 0 ," +
                QUO_NET_TOTAL + " REAL NOT NULL DEFAULT 0 , " +
                QUO_ITEM_COUNT + " INTEGER NOT NULL DEFAULT 0 , " +
                QUO_DISCOUNT_TYPE + " INTEGER NOT NULL DEFAULT 0 , " +
                QUO_DISCOUNT_VALUE + " REAL NOT NULL DEFAULT 0 , " +
                QUO_TERM_CODE + " TEXT NOT NULL DEFAULT 'C.O.D.' , " +
                QUO_GST_INCLUSIVE + " INTEGER NOT NULL DEFAULT 0 ," +
                QUO_Transfered + " TEXT NOT NULL DEFAULT ''  " +


                ");");


        db.execSQL("CREATE TABLE IF NOT EXISTS "+ STOCK_IN_TABLE_NAME + " ( " +
                STOCK_IN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                STOCK_IN_DOC_NO+ " TEXT NOT NULL DEFAULT '', " +
                STOCK_IN_TIME+ " LONG NOT NULL ," +
                STOCK_IN_PCODE + " TEXT NOT NULL ," +
                STOCK_IN_PNAME + " TEXT NOT NULL ," +
                STOCK_IN_QTY + " REAL NOT NULL DEFAULT 0 ," +
                STOCK_IN_COST + " REAL NOT NULL DEFAULT 0 ," +
                STOCK_IN_ITEM_COUNT + " INTEGER NOT NULL DEFAULT 0 ," +
                STOCK_IN_ITEM_AMOUNT + " REAL NOT NULL DEFAULT 0 ," +
                STOCK_IN_TOTAL_AMOUNT + " REAL NOT NULL DEFAULT 0 ," +
                STOCK_IN_BILL_REMARK + " TEXT NOT NULL DEFAULT '' ,  " +
                STOCK_IN_CREATED_AT + " LONG NOT NULL ," +
                STOCK_IN_STATUS + " INTEGER NOT NULL DEFAULT 0 ,"+
                STOCK_IN_UOM + " TEXT NOT NULL DEFAULT 'UNIT' ,  "+
                STOCK_IN_UOM_RATE + " REAL NOT NULL DEFAULT 1.0 " +
                ");");


        // Seeding resumes for tables created above: item categories, then terms, then activation,
        // each after its CREATE statement.
        DBUtil.addInitialItemCategory(db);

        // Runs before the unique index on TERM_CODE is built, so a repeated term code among the
        // rows it adds would make that index creation fail.
        DBUtil.insertTERMTable(db);

        DBUtil.addActivation(db);

        // The user table is created just before addDefaultUser and the dialog table just before
        // addInitialDialog; moving either call above its CREATE would run it before the table
        // exists.
        db.execSQL(DBStatement.SQL_CREATE_TABLE_USER);

        DBUtil.addDefaultUser(db);

        db.execSQL(DBStatement.SQL_CREATE_TABLE_DIALOG);

        DBUtil.addInitialDialog(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PRINTER_SETTING_TABLE_NAME + " ( " +
                PRINTER_TYPE + " INTEGER NOT NULL DEFAULT 1, " +
                EMPTY_LINE + " INTEGER NOT NULL DEFAULT 3,"+
                DEFAULT_MAC + " TEXT NOT NULL DEFAULT '00:00:00:00:00:00' , " +
                PS_FORMAT + " INTEGER NOT NULL DEFAULT 0 ," +
                PS_CONNECTION_TYPE + " INTEGER NOT NULL DEFAULT 0 ,"+
                PS_SERIAL_PORT_NO  + "  TEXT NOT NULL DEFAULT 'ttyS2'  , "+
                PS_WIFI_IP_ADD  + "  TEXT NOT NULL DEFAULT '192.168.0.99' , "+
                PS_WIFI_IP_MODE + " INTEGER NOT NULL DEFAULT 0 ," +
                PS_WIFI_NAME  + "  TEXT NOT NULL DEFAULT 'DEFAULT',  "+
                PS_PB_WIFI_IP  + "  TEXT NOT NULL DEFAULT '192.168.0.99' , "+
                PS_PB_WIFI_PORT + " TEXT NOT NULL DEFAULT '8069' , "+
                PS_BLUETOOTH_CONNECT_TYPE + " INTEGER NOT NULL DEFAULT 0   );"
        );
        DBUtil.addDefaultPrinterSetting(db);

        db.execSQL("CREATE TABLE IF NOT EXISTS "+ WORDS_TABLE_NAME + " ( " +
                WORDS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                WORDS_LANGUAGE+ " INTEGER  NOT NULL DEFAULT 0, " +
                WORDS_TEXT + " TEXT NOT NULL DEFAULT ''" +
                ");");

        DBUtil.insertTableWord(db);

        // CUSTOMER_CATEGORY_NUMBER_CUSTOMER defaults to 0 and no trigger keeps it in step with the
        // customer table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ CUSTOMER_CATEGORY_TABLE_NAME + " ( " +
                CUSTOMER_CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CUSTOMER_CATEGORY_CODE + " TEXT NOT NULL DEFAULT 'DEFAULT' , " +
                CUSTOMER_CATEGORY_NAME + " TEXT NOT NULL DEFAULT 'DEFAULT', " +
                CUSTOMER_CATEGORY_NUMBER_CUSTOMER + " INTEGER NOT NULL DEFAULT 0   "+ ", "+
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");

        // Runs before the unique index on CUSTOMER_CATEGORY_CODE is created below, so its rows are
        // checked when that index is built.
        DBUtil.addInitialCustomerCategory(db);


        // Category-level multi-price table with the same columns and unique index shape as
        // MULTIPRICE_TABLE_NAME.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ MULTIPRICE_TABLE_NAME_CATEGORY + " ( " +
                MP_PCODE + " TEXT NOT NULL , " +
                MP_CCODE +" TEXT NOT NULL , " +
                MP_Price + " REAL NOT NULL DEFAULT 0 ," +
                MP_UOM + " TEXT NOT NULL DEFAULT 'Unit' , " +
                MODIFY_TIME + " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+ CREATE_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' ,"+ SYNC_TIME + " TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ) ;");


        // The price strategy, DE, log and web tables come from DBStatement; the web table must
        // exist before addInitialWebInfo and updateWebTokenInfo near the end.
        db.execSQL(DBStatement.SQL_CREATE_PRICE_STRATEGY_TABLE);


        db.execSQL(DBStatement.SQL_CREATE_DE_TABLE);
        db.execSQL(DBStatement.SQL_CREATE_TABLE_LOG);
        db.execSQL(DBStatement.SQL_CREATE_TABLE_WEB);

        db.execSQL("CREATE TABLE IF NOT EXISTS "+ SYN_ACTIVITY_TABLE_NAME + " ( " +
                SYN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SYN_GENERATED_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
                SYN_STATUS+ " INTEGER NOT NULL DEFAULT 0, " +
                SYN_ACTION_INDEX+ " INTEGER NOT NULL DEFAULT 0, " +
                SYN_CODE_REF + " TEXT NOT NULL DEFAULT '', " +
                SYN_RESTFUL_ACTION_INDEX + " INTEGER NOT NULL DEFAULT 0, " +
                SYN_JSON_STRING+ " TEXT NOT NULL DEFAULT '', " +
                SYN_SYN_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00'  " +
                ");");


        db.execSQL("CREATE TABLE IF NOT EXISTS "+ SYN_ACTIVITY_TABLE_NAME_BACK_UP + " ( " +
                SYN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SYN_GENERATED_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
                SYN_STATUS+ " INTEGER NOT NULL DEFAULT 0, " +
                SYN_ACTION_INDEX+ " INTEGER NOT NULL DEFAULT 0, " +
                SYN_CODE_REF + " TEXT NOT NULL DEFAULT '', " +
                SYN_RESTFUL_ACTION_INDEX + " INTEGER NOT NULL DEFAULT 0, " +
                SYN_JSON_STRING+ " TEXT NOT NULL DEFAULT '', " +
                SYN_SYN_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00',  " +
                SYN_ID_ORI + " INTEGER NOT NULL DEFAULT 0 " +
                ");");



        // DEL_DATA_TYPE is an integer defaulting to 0, and every text column here is NOT NULL with
        // a default, so an insert may supply only the fields it knows.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ DELETING_RECORD_TABLE_NAME + " ( " +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DEL_DATA_TYPE + " INTEGER NOT NULL DEFAULT 0, " +
                DEL_REF_CODE+ " TEXT NOT NULL DEFAULT '---' , " +
                DEL_DELETING_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
                DEL_RECORD_GENERATED_FROM+ " TEXT NOT NULL DEFAULT ''  ," +
                DEL_CHANGE_TO_CODE + " TEXT NOT NULL DEFAULT ''  " +
                ");");

        // addInitialWebInfo runs before updateWebTokenInfo; both run after the web table exists
        // and before the unique indexes.
        DBUtil.addInitialWebInfo(db);

        DBUtil.updateWebTokenInfo(db);

        // Unique indexes are named after their table: <table>_UNIQUE_INDEX
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ MYCOMPANY_TABLE_NAME + "_UNIQUE_INDEX ON " + MYCOMPANY_TABLE_NAME + " ("+ MYCOM_CODE  +" );" );



        // Each unique index is created after the seed rows of its table, so a duplicate code in
        // seed data makes CREATE UNIQUE INDEX throw, and because the framework runs onCreate in a
        // transaction the whole creation rolls back and reruns on the next open.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ CUSTOMER_CATEGORY_TABLE_NAME + "_UNIQUE_INDEX ON " + CUSTOMER_CATEGORY_TABLE_NAME + " ("+ CUSTOMER_CATEGORY_CODE +" );" );
        // From here on a second customer with an existing ccode fails with a constraint error
        // unless the insert chooses a conflict rule such as replace or ignore.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ CUSTOMER_TABLE_NAME + "_UNIQUE_INDEX ON " + CUSTOMER_TABLE_NAME + " ("+ C_CODE +" );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ ITEM_CATEGORY_TABLE_NAME + "_UNIQUE_INDEX ON " + ITEM_CATEGORY_TABLE_NAME + " ("+ ITEM_CATEGORY_CODE +" );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ PRODUCT_TABLE_NAME + "_UNIQUE_INDEX ON " + PRODUCT_TABLE_NAME + " ("+ P_CODE +" );" );
        // The three GST calls at the start of onCreate must not insert the same code twice, or
        // this index cannot be built.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ GST_TABLE_NAME + "_UNIQUE_INDEX ON " + GST_TABLE_NAME + " ("+ G_CODE +" );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ TERM_TABLE_NAME + "_UNIQUE_INDEX ON " + TERM_TABLE_NAME + " ("+ TERM_CODE +" );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ UOM_TABLE_NAME + "_UNIQUE_INDEX ON " + UOM_TABLE_NAME + " ("+ UOM_P_CODE +
                " , "+ UOM_UOM_STRING +
                " );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ FUNCTION_TABLE_NAME + "_UNIQUE_INDEX ON " + FUNCTION_TABLE_NAME + " ("+ FUNCTION_CODE +" );" );
        // The display-hide table is created among the index statements, and its only column gets a
        // unique index right after.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME + " ( " +
                CCDH_CODE + " TEXT NOT NULL DEFAULT 'DEFAULT'  " +
                ");");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME + "_UNIQUE_INDEX ON " + CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME + " ("+ CCDH_CODE +" );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ BRANCH_TABLE_NAME + "_UNIQUE_INDEX ON " + BRANCH_TABLE_NAME + " ("+ B_B_CODE +  " , " + B_C_CODE + " );" );
        // With customer code first in the key, SQLite can use this index for lookups filtering on
        // C_CODE, or on C_CODE and P_CODE together.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ MULTIPRICE_TABLE_NAME + "_UNIQUE_INDEX ON " + MULTIPRICE_TABLE_NAME + " ("+ MP_CCODE +
                " , " + MP_PCODE +
                " , " + MP_UOM +
                " );" );
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "+ MULTIPRICE_TABLE_NAME_CATEGORY + "_UNIQUE_INDEX ON " + MULTIPRICE_TABLE_NAME_CATEGORY + " ("+ MP_CCODE +
                " , " + MP_PCODE +
                " , " + MP_UOM +
                " );" );
    }


    /**
     * Called by the framework when the stored version is lower than DATABASE_VERSION. The whole
     * method runs in one transaction, so if any step throws, all earlier steps of this call roll
     * back and the stored version stays at oldVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The framework already skips this call when the versions match; the guard keeps a direct
        // call with equal numbers from running any step.
        if (oldVersion != newVersion) {

            // Built from the context kept by the constructor; every step below gets the same db
            // handle.
            DBUpdateUtil dbUpdateUtil = new DBUpdateUtil(ctx);

            // Apply each migration step in turn, starting from the installed version
            int updting_counter = oldVersion;
            // Version 1 is handled by dropping two tables and rerunning onCreate rather than by a
            // DBUpdateUtil step.
            if(updting_counter == 1) {
                db.execSQL("DROP TABLE IF EXISTS " + CUSTOMER_TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TABLE_NAME);
                Log.d("DBHelper", "Upgrade Carried out");
                // All CREATE TABLE and CREATE INDEX statements written in onCreate use IF NOT
                // EXISTS, so surviving tables are left as they are while customer and product are
                // rebuilt with the current layout; the seed calls in onCreate run again too.
                onCreate(db);
                // The counter then moves to 2, so a database at version 1 still runs every later
                // step up to the one for 104, on top of what onCreate just built.
                updting_counter = updting_counter + 1;
            }

            // Each block tests the counter, runs one step and adds 1, so the blocks must stay in
            // ascending order; a step placed after a higher one would be skipped because the
            // counter has already passed it.
            if(updting_counter == 2){
                dbUpdateUtil.updateVersion2To3(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 3){
                dbUpdateUtil.updateVersion3To4(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 4){
                dbUpdateUtil.updateVersion4To5(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 5){
                dbUpdateUtil.updateVersion5To6(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 6){
                dbUpdateUtil.updateVersion6To7(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 7){
                dbUpdateUtil.updateVersion7To8(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 8){
                dbUpdateUtil.updateVersion8to9(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 9){
                // This step varies with the starting version. oldVersion 5 arrives here after
                // steps 5 to 9 and takes this branch since 5 <= 6; oldVersion 8 takes the next
                // one; oldVersion 9 takes updateVersion9to10.
                if(oldVersion <= 6){
                    dbUpdateUtil.updateVersion9to10NoUpdatBillNoCNChange(db);

                }else if(oldVersion <=8){
                    dbUpdateUtil.updateVersion9to10NoUpdatBill(db);
                }else {
                    dbUpdateUtil.updateVersion9to10(db);
                }

                // The counter advances whichever of the three branches ran.
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 10){
                dbUpdateUtil.updateVersion10to11(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 11){
                dbUpdateUtil.updateVersion11to12(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 12){
                dbUpdateUtil.updateVersion12to13(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 13){
                dbUpdateUtil.updateVersion13to14(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 14){
                dbUpdateUtil.updateVersion14to15(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 15){
                dbUpdateUtil.updateVersion15to16(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 16){
                dbUpdateUtil.updateVersion16to17(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 17){
                dbUpdateUtil.updateVersion17to18(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 18){
                dbUpdateUtil.updateVersion18to19(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 19){
                dbUpdateUtil.updateVersion19to20(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter == 20){
                dbUpdateUtil.updateVersion20to21(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==21 ){
                dbUpdateUtil.updateVersion21to22(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==22 ){
                dbUpdateUtil.updateVersion22to23(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==23 ){
                dbUpdateUtil.updateVersion23to24(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==24 ){
                dbUpdateUtil.updateVersion24to25(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==25 ){
                dbUpdateUtil.updateVersion25to26(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==26 ){
                dbUpdateUtil.updateVersion26to27(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==27 ){
                dbUpdateUtil.updateVersion27to28(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==28 ){
                dbUpdateUtil.updateVersion28to29(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==29 ){
                dbUpdateUtil.updateVersion29to30(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==30 ){
                dbUpdateUtil.updateVersion30to31(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==31 ){
                dbUpdateUtil.updateVersion31to32(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==32 ){
                dbUpdateUtil.updateVersion32to33(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==33 ){
                dbUpdateUtil.updateVersion33to34(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==34 ){
                dbUpdateUtil.updateVersion34to35(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==35 ){
                dbUpdateUtil.updateVersion35to36(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==36 ){
                dbUpdateUtil.updateVersion36to37(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==37 ){
                dbUpdateUtil.updateVersion37to38(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==38 ){
                dbUpdateUtil.updateVersion38to39(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==39 ){
                dbUpdateUtil.updateVersion39to40(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==40 ){
                dbUpdateUtil.updateVersion40to41(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==41 ){
                dbUpdateUtil.updateVersion41to42(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==42 ){
                dbUpdateUtil.updateVersion42to43(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==43 ){
                dbUpdateUtil.updateVersion43to44(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==44 ){
                dbUpdateUtil.updateVersion44to45(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==45 ){
                dbUpdateUtil.updateVersion45to46(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==46 ){
                dbUpdateUtil.updateVersion46to47(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==47 ){
                dbUpdateUtil.updateVersion47to48(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==48 ){
                dbUpdateUtil.updateVersion48to49(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==49 ){
                dbUpdateUtil.updateVersion49to50(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==50 ){
                dbUpdateUtil.updateVersion50to51(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==51 ){
                dbUpdateUtil.updateVersion51to52(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==52 ){
                dbUpdateUtil.updateVersion52to53(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==53 ){
                dbUpdateUtil.updateVersion53to54(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==54 ){
                dbUpdateUtil.updateVersion54to55(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==55 ){
                dbUpdateUtil.updateVersion55to56(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==56 ){
                dbUpdateUtil.updateVersion56to57(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==57 ){
                dbUpdateUtil.updateVersion57to58(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==58 ){
                dbUpdateUtil.updateVersion58to59(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==59 ){
                dbUpdateUtil.updateVersion59to60(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==60 ){
                dbUpdateUtil.updateVersion60to61(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==61 ){
                dbUpdateUtil.updateVersion61to62(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==62 ){
                dbUpdateUtil.updateVersion62to63(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==63 ){
                dbUpdateUtil.updateVersion63to64(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==64 ){
                dbUpdateUtil.updateVersion64to65(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==65 ){
                dbUpdateUtil.updateVersion65to66(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==66 ){
                dbUpdateUtil.updateVersion66to67(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==67 ){
                dbUpdateUtil.updateVersion67to68(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==68 ){
                dbUpdateUtil.updateVersion68to69(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==69 ){
                dbUpdateUtil.updateVersion69to70(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==70 ){
                dbUpdateUtil.updateVersion70to71(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==71 ){
                dbUpdateUtil.updateVersion71to72(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==72 ){
                dbUpdateUtil.updateVersion72to73(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==73 ){
                dbUpdateUtil.updateVersion73to74(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==74 ){
                dbUpdateUtil.updateVersion74to75(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==75 ){
                dbUpdateUtil.updateVersion75to76(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==76 ){
                dbUpdateUtil.updateVersion76to77(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==77 ){
                dbUpdateUtil.updateVersion77to78(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==78 ){
                dbUpdateUtil.updateVersion78to79(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==79 ){
                dbUpdateUtil.updateVersion79to80(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==80 ){
                dbUpdateUtil.updateVersion80to81(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==81 ){
                dbUpdateUtil.updateVersion81to82(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==82 ){
                dbUpdateUtil.updateVersion82to83(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==83 ){
                dbUpdateUtil.updateVersion83to84(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==84 ){
                dbUpdateUtil.updateVersion84to85(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==85 ){
                dbUpdateUtil.updateVersion85to86(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==86 ){
                dbUpdateUtil.updateVersion86to87(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==87 ){
                dbUpdateUtil.updateVersion87to88(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==88 ){
                dbUpdateUtil.updateVersion88to89(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==89 ){
                dbUpdateUtil.updateVersion89to90(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==90 ){
                dbUpdateUtil.updateVersion90to91(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==91 ){
                dbUpdateUtil.updateVersion91to92(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==92 ){
                dbUpdateUtil.updateVersion92to93(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==93 ){
                dbUpdateUtil.updateVersion93to94(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==94 ){
                dbUpdateUtil.updateVersion94to95(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==95 ){
                dbUpdateUtil.updateVersion95to96(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==96 ){
                dbUpdateUtil.updateVersion96to97(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==97 ){
                dbUpdateUtil.updateVersion97to98(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==98 ){
                dbUpdateUtil.updateVersion98to99(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==99 ){
                dbUpdateUtil.updateVersion99to100(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==100 ){
                dbUpdateUtil.updateVersion100to101(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==101){
                dbUpdateUtil.updateVersion101to102(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==102){
                dbUpdateUtil.updateVersion102to103(db);
                updting_counter = updting_counter + 1;
            }

            if(updting_counter ==103){
                dbUpdateUtil.updateVersion103to104(db);
                updting_counter = updting_counter + 1;
            }

            // The last step does not increment since nothing follows; raising DATABASE_VERSION to
            // 106 needs an increment here and a new block for 105 after it.
            if(updting_counter == 104){
                dbUpdateUtil.updateVersion104to105(db);
            }
        }
        
    }



}
