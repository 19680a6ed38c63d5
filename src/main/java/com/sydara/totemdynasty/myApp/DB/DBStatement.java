/*
 * Holds the SQLite DDL for the local database as public static final strings: CREATE TABLE IF NOT
 * EXISTS statements for products, customers, documents, payments, settings, sync and log tables,
 * plus CREATE UNIQUE INDEX statements on code columns. Nothing here executes SQL, so callers must
 * run each index statement after the statement that creates its table. Several strings create the
 * same table name with different columns; because of IF NOT EXISTS, whichever runs first on a
 * database fixes that table's layout. Some column names come from DBHelper constants, and a few
 * default values are computed through StrProcess and Calendar when the class initializes.
 */
package com.sydara.totemdynasty.myApp.DB;

import com.sydara.totemdynasty.Util.StrProcess;

import java.util.Calendar;

/**
 * Has no instance state or methods. The USET, system and DIALOG strings call StrProcess and
 * Calendar, so their default timestamps are fixed once, when the class initializes, and do not
 * change each time a statement runs.
 */
public class DBStatement {

    /**
     * pid is an AUTOINCREMENT rowid, so SQLite never hands out an id that was used before, even
     * after deletes; pcode is the column SQL_INDEX_PRODUCT makes unique. SQLite fills pcreated_at
     * from CURRENT_TIMESTAMP, which is UTC text. modify_time, create_time and sync_time default to
     * fixed literal timestamps, so a row inserted without them carries those literals and not the
     * real time. SQLite matches identifiers without regard to case, so Pgstcode and P_CATEGORY can
     * be written in any case in queries.
     */
    public static final String SQL_CREATE_TABLE_PRODUCT = "CREATE TABLE IF NOT EXISTS product (" +
            "pid INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "pname TEXT NOT NULL, " +
            "pcode TEXT NOT NULL, " +
            "pdiscription TEXT , " +
            "pprice REAL NOT NULL, " +
            "punit TEXT NOT NULL, " +
            "Pgstcode TEXT NOT NULL, " +
            "pcreated_at DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "bar_code TEXT, " +
            "storage INTEGER DEFAULT 0," +
            "pstock REAL DEFAULT 0 ," +
            "p_gst_inclusive INTEGER NOT NULL DEFAULT 0 ," +
            "P_CATEGORY TEXT NOT NULL DEFAULT 'DEFAULT' , " +
            "P_DEFAULT_STOCK_IN_COST REAL NOT NULL DEFAULT 0  ," +
            "P_SEQUENCE INTEGER NOT NULL DEFAULT 0  ," +
            "P_SST_CODE TEXT NOT NULL DEFAULT 'STE' , " +
            "P_IMAGE_NAME TEXT NOT NULL DEFAULT '---', " +
            " modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * cid is the generated rowid, and ccode is the column SQL_INDEX_CUSTOMER makes unique.
     * C_LOCATION_SETTED defaults to 0, while the latitude and longitude default to fixed non-zero
     * numbers, so the coordinates alone cannot show whether a location was recorded; check the
     * flag first. cphone and cremark are NOT NULL with empty-text defaults, so reads return text
     * instead of null. The caddress through cgsn columns are nullable and can come back null.
     */
    public static final String SQL_CREATE_TABLE_CUSTOMER = "CREATE TABLE IF NOT EXISTS customer (" +
            "cid INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ccode TEXT NOT NULL," +
            "cname TEXT NOT NULL, " +
            "caddress TEXT , " +
            "caddress2 TEXT , " +
            "caddress3 TEXT , " +
            "ccity TEXT , " +
            "cpostcode TEXT , " +
            "cstate TEXT , " +
            "ccountry TEXT , " +
            "cemail TEXT , " +
            "cgsn TEXT , " +
            "ccreated_at DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "ccredit REAL DEFAULT 0 , " +
            "cdiscount  REAL NOT NULL DEFAULT 0 ," +
            "cphone TEXT NOT NULL DEFAULT '' ," +
            "cremark TEXT NOT NULL DEFAULT '' , " +
            "C_REQ_DIGITAL_SIGNATURE INTEGER NOT NULL DEFAULT 0  ," +
            "C_GST_TYPE INTEGER NOT NULL DEFAULT 0  ," +
            "C_CATEGORY_CODE TEXT NOT NULL DEFAULT 'DEFAULT'  ," +
            "C_DEFAULT_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' ," +
            "C_LOCATION_SETTED  INTEGER NOT NULL DEFAULT 0 ," +
            "C_LOCATION_LATITUDE  REAL NOT NULL DEFAULT 3.13 ," +
            "C_LOCATION_LONGTITUDE  REAL NOT NULL DEFAULT 101.68 ," +
            "C_INDEX  INTEGER NOT NULL DEFAULT 0 ," +
            "C_COMPANY_CODE TEXT  DEFAULT ''  ," +
            "C_Display_Name TEXT  DEFAULT 'UN-KNOWN'  ," +
            "C_DEFAULT_BRANCH_NAME TEXT  DEFAULT 'BILLING'  ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * Every column except ID has a default, so an insert that names only some columns still
     * succeeds. The deleting_time default is a fixed literal and not the insert time, so callers
     * that need the real time must supply it.
     */
    public static final String SQL_CREATE_TABLE_DELETE_RECORD = "CREATE TABLE IF NOT EXISTS DELETING_RECORD_TABLE_NAME ( " +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "data_type INTEGER NOT NULL DEFAULT 0, " +
            "ref_code TEXT NOT NULL DEFAULT '---' , " +
            "deleting_time TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
            "DELETING_RECORD_GENERATED_FROM TEXT NOT NULL DEFAULT ''  ," +
            "change_to_code TEXT NOT NULL DEFAULT ''  " +
            ");";

    /**
     * Has every column of SQL_CREATE_TABLE_SYN plus a trailing SYN_ID_ORI that defaults to 0. This
     * table's SYN_ID autoincrements on its own, so a row copied in from SYN_ACTIVITY_TABLE_NAME
     * gets a new SYN_ID unless the insert supplies one. The two tables differ by one column, so a
     * copy written as INSERT ... SELECT * fails on the column count; copies must list their
     * columns.
     */
    public static final String SQL_CREATE_TABLE_SYN_BACKUP = "CREATE TABLE IF NOT EXISTS SYN_ACTIVITY_TABLE_NAME_BACKUP ( " +
            "SYN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "SYN_GENERATED_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
            "SYN_STATUS INTEGER NOT NULL DEFAULT 0, " +
            "SYN_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, " +
            "SYN_CODE_REF TEXT NOT NULL DEFAULT '', " +
            "SYN_RESTFUL_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, " +
            "SYN_JSON_STRING TEXT NOT NULL DEFAULT '', " +
            "SYN_SYN_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00', " +
            " SYN_ID_ORI INTEGER NOT NULL DEFAULT 0 " +
            ");";

    /**
     * SYN_STATUS, SYN_ACTION_INDEX and SYN_RESTFUL_ACTION_INDEX are integers that default to 0.
     * SYN_CODE_REF and SYN_JSON_STRING default to empty text, and both time columns default to the
     * same fixed literal. Every non-key column has a default, so an insert that supplies nothing
     * still creates a row, and NOT NULL alone cannot show that an entry was never filled in.
     */
    public static final String SQL_CREATE_TABLE_SYN = "CREATE TABLE IF NOT EXISTS SYN_ACTIVITY_TABLE_NAME ( " +
            "SYN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "SYN_GENERATED_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
            "SYN_STATUS INTEGER NOT NULL DEFAULT 0, " +
            "SYN_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, " +
            "SYN_CODE_REF TEXT NOT NULL DEFAULT '', " +
            "SYN_RESTFUL_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, " +
            "SYN_JSON_STRING TEXT NOT NULL DEFAULT '', " +
            "SYN_SYN_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' " +
            " );";


    /**
     * USER_CREATED_AT's default is the result of StrProcess.formaSecNow() at class initialization,
     * concatenated into the SQL as a literal. SQLite stores that literal in the schema when the
     * table is first created. Every later row that omits USER_CREATED_AT, even in later runs,
     * therefore gets the table-creation value and not its own insert time. U_SET_C and
     * LAST_LOG_IN_TIME are NOT NULL with no default, so each insert must supply them. FUN_STRING
     * defaults to a comma-separated list of 0/1 values.
     */
    public static final String SQL_CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS USET ( " +
            "USET_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "U_SET_C TEXT NOT NULL , " +
            "U_SET_N TEXT NOT NULL DEFAULT 'TEST', " +
            "U_SET_1 TEXT NOT NULL DEFAULT '123'," +
            "LAST_LOG_IN_TIME TEXT NOT NULL ," +
            "TYPEU INTEGER NOT NULL DEFAULT 2," +
            "LATEST INTEGER NOT NULL DEFAULT 0 ," +
            "FUN_STRING TEXT NOT NULL DEFAULT '1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,1', " +
            "USER_CREATED_AT TEXT NOT NULL DEFAULT '" + StrProcess.formaSecNow() + "'," +
            "USER_AGENT_CODE TEXT NOT NULL DEFAULT '----'" +
            ");";

    /**
     * Has no declared key, so the schema does not limit the table to one row; code that reads it
     * must choose which row applies. Every column is NOT NULL with a default, so INSERT ...
     * DEFAULT VALUES gives a complete row. The serial port, the addresses and PS_PB_PORT are
     * stored as text; the type, format, connection and mode columns are integers.
     */
    public static final String SQL_CREATE_TABLE_PRINTER_SETTING = "CREATE TABLE IF NOT EXISTS PRINTER_SETTING ( " +
            "PRINTER_TYPE INTEGER NOT NULL DEFAULT 1, " +
            "EMPTY_LINE INTEGER NOT NULL DEFAULT 3," +
            "DEFAULT_MAC TEXT NOT NULL DEFAULT '00:00:00:00:00:00' , " +
            "PS_FORMAT INTEGER NOT NULL DEFAULT 0 ,"+
            "PS_CONNECTION_TYPE INTEGER NOT NULL DEFAULT 0 ," +
            "PS_SERIAL_PORT_NO  TEXT NOT NULL DEFAULT 'ttyS2'  , " +
            "PS_WIFI_IP_ADD  TEXT NOT NULL DEFAULT '192.168.0.99' , " +
            "PS_WIFI_IP_MODE INTEGER NOT NULL DEFAULT 0 ,"+
            "PS_WIFI_NAME  TEXT NOT NULL DEFAULT 'DEFAULT',  " +
            "PS_PB_WIFI_IP  TEXT NOT NULL DEFAULT '192.168.0.99' , " +
            "PS_PB_PORT TEXT NOT NULL DEFAULT '8069' , " +
            "PS_BLUETOOTH_CONNECT_TYPE INTEGER NOT NULL DEFAULT 0 " +
            "  );";

    /**
     * A wide table with no key. Two boolean encodings sit side by side. Columns such as
     * sign_enable, REQ_PAS_CLEAR_STOCK, ENABLE_MODIFY_BILL_NO and ENABLE_INVOICE_NO_MASTER hold
     * the text 'true' or 'false'. Columns such as TRAINING_MODE, BLOCKING_ENABLED and
     * ENABLE_USER_CONTROL hold 0 or 1, so each column must be parsed by its own type.
     * LAST_UPDATE_TIME's default is formatted by StrProcess.sdfDate at class initialization and
     * fixed into the schema when the table is created. uuid is the only NOT NULL column without a
     * default, so every insert must supply it.
     */
    public static final String SQL_CREATE_TABLE_SYSTEM = "CREATE TABLE IF NOT EXISTS system ( " +
            "uuid TEXT NOT NULL, " +
            "PARSE TEXT, " +
            "pw TEXT," +
            "default_customer_code TEXT, " +
            "sign_enable TEXT DEFAULT 'true', " +
            "foot_enable TEXT DEFAULT 'true', " +
            "foot_content TEXT DEFAULT 'Thanks. Please Come Again!', " +
            "printer_length INTEGER DEFAULT 32, " +
            "Invoice_Number_Format INTEGER DEFAULT 0, " +
            "RESERVED_DEGIT INTEGER DEFAULT 6, " +
            "PRINT_ITEM_ID  INTEGER DEFAULT 0, " +
            "DEFAULT_BILL_TITLE TEXT DEFAULT 'TAX INVOICE', " +
            "REQ_PAS_CLEAR_STOCK TEXT DEFAULT 'true', " +
            "ENABLE_MODIFY_BILL_NO TEXT DEFAULT 'true', " +
            "ENABLE_MODIFY_BILL_DATE TEXT DEFAULT 'true', " +
            "DEFAULT_STORAGE_LOCATION TEXT DEFAULT '' , " +
            "TRAINING_MODE  INTEGER DEFAULT 0 ," +
            "BLOCKING_ENABLED  INTEGER NOT NULL DEFAULT 0 , " +
            "PRICE_EDIT_ENABLED  INTEGER NOT NULL DEFAULT 1 ," +
            "DISCOUNT_EDIT_ENABLED  INTEGER NOT NULL DEFAULT 1 ," +
            "SIGN_ENABLE_2 TEXT DEFAULT 'true'    , " +
            "SIGN_ENABLED_CREDIT_NOTE TEXT DEFAULT 'true', " +
            "SIGN_ENABLED_PAYMENT TEXT DEFAULT 'true' , " +
            "REQUEST_PASSWORD_STOCK TEXT DEFAULT 'false' , " +
            "ENABLE_INVOICE_NO_MASTER TEXT DEFAULT 'false' , " +
            "LAST_UPDATE_TIME TEXT DEFAULT '" + StrProcess.sdfDate.format(Calendar.getInstance().getTime()) + "' , " +
            "LAST_UPDATE_INDEX  INTEGER NOT NULL DEFAULT 0 , " +
            "INV_PREFIX TEXT DEFAULT 'IV'  ," +
            "VER INTEGER NOT NULL DEFAULT 0   ," +
            "INSTALLED_VERSION INTEGER NOT NULL DEFAULT 55 ," +
            "PRINT_UOM INTEGER NOT NULL DEFAULT 0 ," +
            "DAILY_BACK INTEGER NOT NULL DEFAULT 0 ," +
            "NOTIFICATION_BACKUP_DAY INTEGER NOT NULL DEFAULT 5 ," +
            "LAST_BACKUP TEXT NOT NULL DEFAULT '2016-01-19' ," +
            "ENABLE_ANIMATION  INTEGER NOT NULL DEFAULT 0 , " +
            "ENABLE_USER_CONTROL INTEGER NOT NULL DEFAULT 0  ," +
            "ENABLE_VERIF_CDT_INV INTEGER NOT NULL DEFAULT 0  ," +
            "ENABLE_ISSUE_CASH_CUSTOMER INTEGER NOT NULL DEFAULT 1  ," +
            "ENABLE_GST_MODEL INTEGER NOT NULL DEFAULT 1 , " +
            "ENABLE_MULTI_COMPANY_MODEL INTEGER NOT NULL DEFAULT 0  ," +
            "CURRENT_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1  , " +
            "CURRENT_COMPANY_CODE TEXT NOT NULL DEFAULT ''  , " +
            "ENABLE_UPDATE_MY_COMPANY INTEGER NOT NULL DEFAULT 1 ," +
            "  ENABLE_PRINT_DOC_TIME INTEGER NOT NULL DEFAULT 1  ," +
            "STOCK_PASSWORD TEXT NOT NULL DEFAULT '888888', " +
            "ENABLE_PRINT_TERM_DATE INTEGER NOT NULL DEFAULT 1 ," +
            "    ENABLE_PRINT_CUSTOMER_TEL INTEGER NOT NULL DEFAULT 0," +
            "   ENABLE_PRINT_CUSTOMER_ADDRESS INTEGER NOT NULL DEFAULT 1 ," +
            "   ENABLE_PRINT_COMPANY_LOGO INTEGER NOT NULL DEFAULT 1 ," +
            "   ENABLE_GENERATE_PDF_FILE INTEGER NOT NULL DEFAULT 1  , " +
            "LOCATION_X INTEGER NOT NULL DEFAULT 55  , " +
            " LOCATION_Y INTEGER NOT NULL DEFAULT 15 ," +
            "   ENABLE_AUTO_BACKUP INTEGER NOT NULL DEFAULT 0," +
            "  DATABASE_CHANGED INTEGER NOT NULL DEFAULT 1 ," +
            "TAX_NAME TEXT NOT NULL DEFAULT 'GST', " +
            "APP_VERIFY_TYPE INTEGER NOT NULL DEFAULT 2 , " +
            "CURRENT_VERSION_INDEX INTEGER NOT NULL DEFAULT 183 , " +
            "AVAILABLE_VERSION_INDEX INTEGER NOT NULL DEFAULT 183 " +
            " );";

    /**
     * fcode is a TEXT primary key, so SQLite rejects a second row with the same code;
     * SQL_INDEX_FUNCTION covers the same column. fname and fparse are NOT NULL with no default and
     * must be given on insert.
     */
    public static final String SQL_CREATE_TABLE_FUNCTION = "CREATE TABLE IF NOT EXISTS FUNCTIONS (" +
            "fcode TEXT PRIMARY KEY, " +
            "fname TEXT NOT NULL, " +
            "fdescription TEXT , " +
            "fparse TEXT NOT NULL " +
            ");";

    /**
     * ITEM_CATE_CODE defaults to 'DEFAULT' and SQL_INDEX_ITEM_CATEGORY makes it unique. For
     * example, two inserts that set only ITEM_CATE_NAME both get code 'DEFAULT', and the second
     * fails with a unique-constraint error. ITEM_CATE_NUM_PRODUCT is a stored integer that
     * defaults to 0; nothing in this schema updates it when product rows change.
     * ITEM_CATE_SALES_CODE, ITEM_CATE_RETURN_CODE and ITEM_CATE_C_SALE_CODE are nullable text with
     * fixed defaults.
     */
    public static final String SQL_CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS ITEM_CATEGORY ( " +
            "ITEM_CATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ITEM_CATE_CODE TEXT NOT NULL DEFAULT 'DEFAULT' , " +
            "ITEM_CATE_NAME TEXT NOT NULL DEFAULT 'DEFAULT', " +
            "ITEM_CATE_SALES_CODE TEXT DEFAULT '500-000' , " +
            "ITEM_CATE_RETURN_CODE TEXT DEFAULT '510-000' , " +
            "ITEM_CATE_C_SALE_CODE TEXT DEFAULT '500-000' , " +
            "ITEM_CATE_NUM_PRODUCT INTEGER NOT NULL DEFAULT 0 , " +
            "ITEM_CATE_COLOR TEXT NOT NULL DEFAULT 'ff007507' , " +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * The wider of the two PAYMENT layouts. P_DATE is declared INTEGER, unlike the text time
     * columns elsewhere, so stored values take INTEGER affinity. P_CUSTOMER_CODE and P_INVOICE_NO
     * are NOT NULL with no default. Four column names come from DBHelper.P_COMPANY_NAME,
     * P_SALES_PREFIX, P_IMPORTED and P_IMPORTED_TIME. If those constants change, new databases get
     * the new names, but an existing PAYMENT table keeps the old ones because of IF NOT EXISTS.
     * P_IMPORTED defaults to 0 here and to 1 in PAYMENT_Import.
     */
    public static final String SQL_CREATE_TABLE_PAYMENT = "CREATE TABLE IF NOT EXISTS PAYMENT ( " +
            "Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "P_NO TEXT, " +
            "P_DATE INTEGER," +
            "P_TYPE INTEGER NOT NULL DEFAULT 0, " +
            "P_CHECK_NO TEXT, " +
            "P_STATUS INTEGER  NOT NULL DEFAULT 0," +
            "P_REMARK TEXT NOT NULL DEFAULT '', " +
            "P_CUSTOMER_CODE TEXT NOT NULL , " +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "P_CUSTOMER_NAME TEXT," +
            "P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, " +
            "P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, " +
            "P_TOTAL_INVOICE_COUNT INTEGER," +
            "P_TOTAL_CLOSED_INVOICE INTEGER," +
            "P_INVOICE_NO TEXT NOT NULL, " +
            "P_ORIGINAL_GROSS_TOTAL REAL, " +
            "P_ORIGINAL_GST_TOTAL REAL," +
            "P_ORIGINAL_NET_TOTAL REAL, " +
            "P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL," +
            "P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ," +
            "P_INVOICE_FROM INTEGER DEFAULT 0 ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'NONE' ," +
            "USER_NAME TEXT NOT NULL DEFAULT 'NONE' ," +
            "P_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "P_INV_GST_MODE INTEGER NOT NULL DEFAULT 1 ,"+
            "P_DOC_TYPE INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.P_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.P_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.P_IMPORTED+" INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.P_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "P_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1', " +
            "P_AGENT_CODE TEXT NOT NULL DEFAULT '----' " +
            ");";

    /**
     * Also creates a table named PAYMENT, with a subset of SQL_CREATE_TABLE_PAYMENT's columns. It
     * has no user, company, GST-mode, doc-type or import columns. Both statements use IF NOT
     * EXISTS, so whichever runs first on a database fixes PAYMENT's columns and the other does
     * nothing. Code that reads the wider columns then needs the table to have come from
     * SQL_CREATE_TABLE_PAYMENT or to have been extended afterwards.
     */
    public static final String SQL_CREATE_TABLE_PAYMENT_ORI = "CREATE TABLE IF NOT EXISTS PAYMENT ( " +
            "Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "P_NO TEXT, " +
            "P_DATE INTEGER," +
            "P_TYPE INTEGER NOT NULL DEFAULT 0, " +
            "P_CHECK_NO TEXT, " +
            "P_STATUS INTEGER  NOT NULL DEFAULT 0," +
            "P_REMARK TEXT NOT NULL DEFAULT '', " +
            "P_CUSTOMER_CODE TEXT NOT NULL , " +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "P_CUSTOMER_NAME TEXT," +
            "P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, " +
            "P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, " +
            "P_TOTAL_INVOICE_COUNT INTEGER," +
            "P_TOTAL_CLOSED_INVOICE INTEGER," +
            "P_INVOICE_NO TEXT NOT NULL, " +
            "P_ORIGINAL_GROSS_TOTAL REAL, " +
            "P_ORIGINAL_GST_TOTAL REAL," +
            "P_ORIGINAL_NET_TOTAL REAL, " +
            "P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL," +
            "P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ," +
            "P_INVOICE_FROM INTEGER DEFAULT 0 ," +
            "P_AGENT_CODE TEXT NOT NULL DEFAULT '----' " +
            ");";

    /**
     * Has the same columns, types and order as SQL_CREATE_TABLE_PAYMENT in a separate table, so
     * rows copied between the two line up column for column. The only default that differs is
     * DBHelper.P_IMPORTED: 1 here and 0 there. A row inserted without that column is therefore
     * flagged by the table it lands in. Pmt_ID has its own AUTOINCREMENT sequence, so a copied row
     * keeps its old id only if the insert supplies Pmt_ID.
     */
    public static final String SQL_CREATE_TABLE_PAYMENT_IMPORT = "CREATE TABLE IF NOT EXISTS PAYMENT_Import ( " +
            "Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "P_NO TEXT, " +
            "P_DATE INTEGER," +
            "P_TYPE INTEGER NOT NULL DEFAULT 0, " +
            "P_CHECK_NO TEXT, " +
            "P_STATUS INTEGER  NOT NULL DEFAULT 0," +
            "P_REMARK TEXT NOT NULL DEFAULT '', " +
            "P_CUSTOMER_CODE TEXT NOT NULL , " +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "P_CUSTOMER_NAME TEXT," +
            "P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, " +
            "P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, " +
            "P_TOTAL_INVOICE_COUNT INTEGER," +
            "P_TOTAL_CLOSED_INVOICE INTEGER," +
            "P_INVOICE_NO TEXT NOT NULL, " +
            "P_ORIGINAL_GROSS_TOTAL REAL, " +
            "P_ORIGINAL_GST_TOTAL REAL," +
            "P_ORIGINAL_NET_TOTAL REAL, " +
            "P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL," +
            "P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ," +
            "P_INVOICE_FROM INTEGER DEFAULT 0 ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'NONE' ," +
            "USER_NAME TEXT NOT NULL DEFAULT 'NONE' ," +
            "P_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "P_INV_GST_MODE INTEGER NOT NULL DEFAULT 1 ,"+
            "P_DOC_TYPE INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.P_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.P_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.P_IMPORTED+" INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.P_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' , " +
            "P_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1' ," +
            "P_AGENT_CODE TEXT NOT NULL DEFAULT '----' " +
            ");";

    /**
     * WORDS_TABLE is the AUTOINCREMENT key. Each row pairs an integer WORDS_LANGUAGE, default 0,
     * with WORDS_TEXT, default empty. No unique index is defined in this class, so the same text
     * can be stored more than once for a language.
     */
    public static final String SQL_CREATE_TABLE_WORD = "CREATE TABLE IF NOT EXISTS WORDS_TABLE_NAME_NEW ( " +
            "WORDS_TABLE INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "WORDS_LANGUAGE INTEGER  NOT NULL DEFAULT 0, " +
            "WORDS_TEXT TEXT NOT NULL DEFAULT ''" + ");";


    /**
     * Creates UOM without UOM_LOWEST_PRICE and otherwise matches SQL_CREATE_TABLE_UOM. Both name
     * the same table under IF NOT EXISTS, so the first one executed on a database decides whether
     * UOM_LOWEST_PRICE exists, and the other then changes nothing.
     */
    public static final String TEMP_SQL_CREATE_TABLE_UOM = "CREATE TABLE IF NOT EXISTS UOM (" +
            "UOM_P_CODE TEXT NOT NULL , " +
            "UOM_UOM_STRING TEXT NOT NULL , " +
            "UOM_UOM_IS_BASE INTEGER NOT NULL DEFAULT 1 , " +
            "UOM_UOM_STATUS TEXT NOT NULL DEFAULT '11', " +
            "UOM_UOM_RATE REAL NOT NULL DEFAULT 1 , " +
            "UOM_DEFAULT_PRICE REAL NOT NULL DEFAULT 0.0 , " +
            "UOM_DEFAULT_COST REAL NOT NULL DEFAULT 0.0 ," +
            "UOM_BAR_CODE TEXT NOT NULL DEFAULT '' ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'" +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * UOM_UOM_IS_BASE and UOM_UOM_RATE both default to 1. A row inserted with only UOM_P_CODE and
     * UOM_UOM_STRING therefore has the base flag set and a rate of 1, and any other row must set
     * both columns itself. UOM_UOM_STATUS is a text default, not an integer. The default prices
     * and costs are REAL zeros. Once SQL_INDEX_UOM has run, each (UOM_P_CODE, UOM_UOM_STRING) pair
     * can appear only once.
     */
    public static final String SQL_CREATE_TABLE_UOM = "CREATE TABLE IF NOT EXISTS UOM (" +
            "UOM_P_CODE TEXT NOT NULL , " +
            "UOM_UOM_STRING TEXT NOT NULL , " +
            "UOM_UOM_IS_BASE INTEGER NOT NULL DEFAULT 1 , " +
            "UOM_UOM_STATUS TEXT NOT NULL DEFAULT '11', " +
            "UOM_UOM_RATE REAL NOT NULL DEFAULT 1 , " +
            "UOM_DEFAULT_PRICE REAL NOT NULL DEFAULT 0.0 , " +
            "UOM_DEFAULT_COST REAL NOT NULL DEFAULT 0.0 ," +
            "UOM_BAR_CODE TEXT NOT NULL DEFAULT '' ," +
            "UOM_LOWEST_PRICE REAL NOT NULL DEFAULT 0.0 ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * Makes (UOM_P_CODE, UOM_UOM_STRING) unique. For example, ('A1','UNIT') and ('A1','BOX') can
     * coexist, but a second ('A1','UNIT') insert fails unless the caller uses a conflict clause
     * such as REPLACE. It needs a UOM table to exist, and building it fails if UOM already holds a
     * duplicate pair.
     */
    public static final String SQL_INDEX_UOM = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " UOM_UNIQUE_INDEX ON UOM (UOM_P_CODE , UOM_UOM_STRING );";

    /**
     * Unique on product.pcode, so two products cannot share a code while pid stays the rowid.
     * Building the index fails if duplicate pcodes are already stored, so they must be resolved
     * before this runs on an existing table.
     */
    public static final String SQL_INDEX_PRODUCT = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " product_UNIQUE_INDEX ON product (pcode );";

    /**
     * Unique on customer.ccode. The default BINARY collation compares the codes, so codes that
     * differ only in case, such as 'c01' and 'C01', count as distinct.
     */
    public static final String SQL_INDEX_CUSTOMER = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " customer_UNIQUE_INDEX ON customer (ccode );";

    /**
     * Unique on TERMS.TERM_CODE, which both TERMS layouts declare as INTEGER. Under integer
     * affinity, inserting '30' and then 30 stores the integer 30 both times, so the second insert
     * collides. TERMS must exist before this runs.
     */
    public static final String SQL_INDEX_TERM = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " TERMS_UNIQUE_INDEX ON TERMS (TERM_CODE );";

    /**
     * Unique on GST.G_CODE, which is already that table's TEXT primary key, so no further rows are
     * rejected because of it. It needs the GST table to exist first.
     */
    public static final String SQL_INDEX_TAX = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " GST_UNIQUE_INDEX ON GST (G_CODE );";

    /**
     * Unique on ITEM_CATEGORY.ITEM_CATE_CODE; inserts that leave the code at its 'DEFAULT' default
     * collide after the first.
     */
    public static final String SQL_INDEX_ITEM_CATEGORY = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " ITEM_CATEGORY_UNIQUE_INDEX ON ITEM_CATEGORY (ITEM_CATE_CODE );";

    /**
     * Allows one MULTI_PRICE_TABLE row per (C_CODE, P_CODE, MP_UOM). For example, customer code C1
     * can hold prices for P1 in 'Unit' and in 'Box', but a second C1/P1/'Unit' row is rejected, so
     * a price change must be an UPDATE or a REPLACE-style insert. C_CODE comes first in the index,
     * so a lookup by C_CODE alone can also use it.
     */
    public static final String SQL_INDEX_CUSTOMER_DEFAULT_PRICE = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " MULTI_PRICE_TABLE_UNIQUE_INDEX ON MULTI_PRICE_TABLE (C_CODE , P_CODE , MP_UOM );";

    /**
     * Applies the same three-column uniqueness to MULTIPRICE_TABLE_NAME_CATEGORY, with C_CODE
     * leading as in the MULTI_PRICE_TABLE index.
     */
    public static final String SQL_INDEX_CUSTOMER_DEFAULT_PRICE_CATEOGRY = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " MULTIPRICE_TABLE_NAME_CATEGORY_UNIQUE_INDEX ON MULTIPRICE_TABLE_NAME_CATEGORY (C_CODE , P_CODE , MP_UOM );";

    /**
     * Unique on CUSTOMER_CATEGORY_CODE. That column defaults to 'DEFAULT', so when two inserts
     * both leave it out, the second fails.
     */
    public static final String SQL_INDEX_CUSTOMER_CATEGORY = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " CUSTOMER_CATEGORY_TABLE_NAME_UNIQUE_INDEX ON CUSTOMER_CATEGORY_TABLE_NAME (CUSTOMER_CATEGORY_CODE );";

    /**
     * Unique on (BRANCH_CODE, B_C_CODE): a B_C_CODE may have many rows, but each BRANCH_CODE only
     * once for it. BRANCH_CODE defaults to 'BILLING', so a second row for the same B_C_CODE that
     * leaves out the branch code is rejected.
     */
    public static final String SQL_INDEX_CUSTOMER_BRANCH = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " BRANCH_UNIQUE_INDEX ON BRANCH (BRANCH_CODE , B_C_CODE );";

    /**
     * Unique on COMPANY.MYCOM_CODE. That column has a fixed default, so only one company row may
     * leave it unset, and the next such insert fails.
     */
    public static final String SQL_INDEX_COMPANY = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " COMPANY_UNIQUE_INDEX ON COMPANY (MYCOM_CODE  );";

    /**
     * Unique on FUNCTIONS.fcode, the same column as that table's primary key.
     */
    public static final String SQL_INDEX_FUNCTION = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " FUNCTIONS_UNIQUE_INDEX ON FUNCTIONS (fcode );";

    /**
     * Builds a unique index on the one column of CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME, so a
     * category code can be listed there at most once, and a repeated insert of the same code
     * fails.
     */
    public static final String SQL_CCDH_FUNCTION = "CREATE UNIQUE INDEX IF NOT EXISTS " +
            " CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME_UNIQUE_INDEX ON CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME (CCDH_CUSTOMER_CATEGORY_CODE );";

    /**
     * All three key columns are NOT NULL. MP_UOM defaults to 'Unit', while the bill and stock UOM
     * defaults in this class use 'UNIT'. SQLite compares text with BINARY collation unless told
     * otherwise, so 'Unit' and 'UNIT' are different values both in
     * SQL_INDEX_CUSTOMER_DEFAULT_PRICE and in any join against those other UOM columns.
     */
    public static final String SQL_CREATE_MULTI_PRICE_TABLE = "CREATE TABLE IF NOT EXISTS MULTI_PRICE_TABLE ( " +
            "P_CODE TEXT NOT NULL , " +
            "C_CODE TEXT NOT NULL , " +
            "P_Price REAL NOT NULL DEFAULT 0 ," +
            "MP_UOM TEXT NOT NULL DEFAULT 'Unit' ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ) ;";


    /**
     * Same columns and defaults as MULTI_PRICE_TABLE under a different table name, kept unique by
     * SQL_INDEX_CUSTOMER_DEFAULT_PRICE_CATEOGRY. modify_time, create_time and sync_time in both
     * tables default to fixed literals, so code that tracks changes has to set them itself.
     */
    public static final String SQL_CREATE_MULTI_PRICE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS MULTIPRICE_TABLE_NAME_CATEGORY ( " +
            "P_CODE TEXT NOT NULL , " +
            "C_CODE TEXT NOT NULL , " +
            "P_Price REAL NOT NULL DEFAULT 0 ," +
            "MP_UOM TEXT NOT NULL DEFAULT 'Unit' , " +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'" +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ) ;";

    /**
     * Has no key, and every column has a default, so INSERT ... DEFAULT VALUES gives a complete
     * row. B_LAST_CUSTOMER_CATEGORY_CODE is nullable text that defaults to 'DEFAULT'; the other
     * columns are integers with fixed defaults.
     */
    public static final String SQL_CREATE_TABLE_BEHAVOUR = "CREATE TABLE IF NOT EXISTS BEHAVIOUR ( " +
            "B_SELECT_CUSTOMER INTEGER NOT NULL DEFAULT 0, " +
            " B_BARCODE_SCANNER INTEGER NOT NULL DEFAULT 0 ," +
            "B_LAST_CUSTOMER_CATEGORY_CODE TEXT DEFAULT 'DEFAULT' ," +
            "B_REOPEN_NEW_INVOICE_AFTER_ISSUE INTEGER NOT NULL DEFAULT 0  , " +
            "B_VERTUAL_NUMBER_KEYBOARD INTEGER NOT NULL DEFAULT 0 , " +
            "B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT INTEGER NOT NULL DEFAULT 1 , " +
            "B_ADD_NEW_BILL_V2 INTEGER NOT NULL DEFAULT 1  ," +
            "B_FAST_MODE INTEGER NOT NULL DEFAULT 0  ," +
            "B_ITEM_HEIGHT INTEGER NOT NULL DEFAULT 250 , " +
            "B_SHOW_PRODUCT_IMAGE INTEGER NOT NULL DEFAULT 0  " +
            ");";

    /**
     * A single-column table with no declared key. Uniqueness comes only from SQL_CCDH_FUNCTION, so
     * duplicate codes are accepted until that index is built.
     */
    public static final String SQL_CREATE_TABLE_CUSTOMER_DONT_SHOW = "CREATE TABLE IF NOT EXISTS CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME ( " +
            "CCDH_CUSTOMER_CATEGORY_CODE TEXT NOT NULL DEFAULT 'DEFAULT'  " +
            ");";

    /**
     * CUSTOMER_CATEGORY_NUMBER_CUSTOMER is a stored integer that defaults to 0, and nothing in
     * this schema updates it when customer rows change. Both this table's code column and
     * customer.C_CATEGORY_CODE default to 'DEFAULT', but no foreign key links them, so a customer
     * row may name a code that has no row here.
     */
    public static final String SQL_CREATE_TABLE_CUSTOMER_CATEGORY = "CREATE TABLE IF NOT EXISTS CUSTOMER_CATEGORY_TABLE_NAME ( " +
            "CUSTOMER_CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "CUSTOMER_CATEGORY_CODE TEXT NOT NULL DEFAULT 'DEFAULT' , " +
            "CUSTOMER_CATEGORY_NAME TEXT NOT NULL DEFAULT 'DEFAULT', " +
            "CUSTOMER_CATEGORY_NUMBER_CUSTOMER INTEGER NOT NULL DEFAULT 0   , " +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * COM_NAME, COM_REG_NO and COM_GST_NO are NOT NULL with no default and must be supplied.
     * COM_START_DATE and COM_END_DATE are declared DATETIME, which SQLite maps to NUMERIC
     * affinity: dates written as text stay text, and plain numbers are stored as numbers.
     * MYCOM_ACTIVE is 0 unless the insert sets it. MYCOM_ENABLE_INVOICE_NO_MASTER uses
     * 'true'/'false' text like the system table, while MYCOM_GST_ENABLED and MYCOM_LOGO_SETTED are
     * 0/1 integers.
     */
    public static final String SQL_CREATE_TABLE_MYCOMPANY = "CREATE TABLE IF NOT EXISTS COMPANY (" +
            "COM_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "COM_NAME TEXT NOT NULL, " +
            "COM_REG_NO TEXT NOT NULL, " +
            "COM_GST_NO TEXT NOT NULL, " +
            "COM_ADDRESS1 TEXT , " +
            "COM_ADDRESS2 TEXT , " +
            "COM_ADDRESS3 TEXT , " +
            "COM_CITY TEXT, " +
            "COM_POSTCODE TEXT, " +
            "COM_STATE TEXT, " +
            "COM_COUNTRY TEXT, " +
            "COM_FINANCE_YEAR TEXT,  " +
            "COM_START_DATE DATETIME, " +
            "COM_END_DATE DATETIME, " +
            "COM_SALE_PREFIX TEXT, " +
            "COM_SCreated_At DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "COM_PHONE_NO TEXT, " +
            "COM_IMPORT_NO INTEGER DEFAULT 1 ," +
            "MYCOM_EMAIL TEXT NOT NULL DEFAULT '' ," +
            "MYCOM_GST_ENABLED INTEGER NOT NULL DEFAULT 1 ," +
            "MYCOM_ACTIVE INTEGER NOT NULL DEFAULT 0 ," +
            "MYCOM_ENABLE_INVOICE_NO_MASTER TEXT DEFAULT 'false' , " +
            "MYCOM_LAST_UPDATED_TIME TEXT DEFAULT '2015-09-30' , " +
            "MYCOM_LAST_UPDATE_INDEX  INTEGER NOT NULL DEFAULT 0  ," +
            "MYCOM_INV_PREFIX TEXT DEFAULT 'IV'  ," +// invoice prefix
            "MYCOM_INVOICE_TITLE TEXT DEFAULT 'TAX INVOICE' , " +
            "MYCOM_LOGO_SETTED INTEGER NOT NULL DEFAULT 0 ," +
            "MYCOM_LOGO_NAME TEXT DEFAULT 'A_0.bmp' ," +
            "MYCOM_SST_DOC_NO TEXT DEFAULT '' ," +// sst document code
            "MYCOM_REMARK  TEXT DEFAULT '', " +
            "MYCOM_CODE  TEXT NOT NULL DEFAULT '' ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";


    /**
     * BT_NO, BT_DATE, LAST_PAYMENT_TIME, DEPOSIT_PAYMENT_VALUE, PAID and BT_TITLE are NOT NULL
     * with no default, so an insert that misses any of them fails. DEPOSIT_PAYMENT_VALUE and PAID
     * are text, so arithmetic on them needs a CAST. The totals are REAL, and BT_ITEM_COUNT and
     * BT_CN_COUNT are stored counts that the schema does not recompute. CREATED_AT gets UTC
     * CURRENT_TIMESTAMP, while BT_DIGITAL_SIGNED_TIME defaults to a fixed literal.
     */
    public static final String SQL_CREATE_TABLE_BILL_TITLE = "CREATE TABLE IF NOT EXISTS BILL_TITLE (" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "BT_NO TEXT NOT NULL, " +
            "BT_DATE DATETIME NOT NULL, " +
            "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "PAYMENT_REQ_TIME TEXT , " +
            "LAST_PAYMENT_TIME TEXT NOT NULL, " +
            "BT_STATUS INTEGER NOT NULL DEFAULT 0 , " +
            "DEPOSIT_PAYMENT_VALUE TEXT NOT NULL, " +
            "PAID TEXT NOT NULL, " +
            "BT_TITLE TEXT NOT NULL , " +
            "BT_REMARK TEXT NOT NULL DEFAULT '', " +
            "BT_GROSS_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BT_GST_TOTAL REAL NOT NULL DEFAULT 0 ," +
            "BT_NET_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BT_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BT_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
            "BT_CN_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BT_CN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "BT_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "BT_USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "BT_USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BT_ACTIVE INTEGER NOT NULL DEFAULT 1 ," +
            "BT_REQUIRE_DIGITAL_SIGNATURE INTEGER NOT NULL DEFAULT 0 ," +
            "BT_DIGITAL_SIGNED_TIME TEXT NOT NULL DEFAULT '2000-01-01 00:00:00' , " +
            "BT_GST_MODE INTEGER NOT NULL DEFAULT 1,"+
            "BT_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "BT_REQ_ROUNDING INTEGER NOT NULL DEFAULT 1 ,"+
            "BT_COMPANY_NAME TEXT NOT NULL DEFAULT '' ,"+
            "BT_SALES_PREFIX TEXT NOT NULL DEFAULT '' ,"+
            "BT_IMPORTED INTEGER NOT NULL DEFAULT 0 ,"+
            "BT_IMPORTED_TIME TEXT NOT NULL DEFAULT '' ,"+
            "BT_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1' ,"+
            "BT_AGENT_CODE TEXT NOT NULL DEFAULT '----' ," +
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";

    /**
     * Each row holds item columns (productID, BILL_PRODUCT_CODE, volumn, unitPrice, gstCode,
     * Bill_UOM, Bill_UOM_RATE, BILL_TAX_RATE) next to BILL_GROSS_TOTAL, BILL_GST_TOTAL and
     * BILL_NET_TOTAL. volumn and unitPrice are TEXT, so a sum in SQL needs CAST(volumn AS REAL) *
     * CAST(unitPrice AS REAL). customerID is TEXT with the numeric default -1, which TEXT affinity
     * stores as text, while productID is INTEGER with default -1. Four column names come from
     * DBHelper.BILL_* constants.
     */
    public static final String SQL_CREATE_TABLE_BILL = "CREATE TABLE IF NOT EXISTS BILL (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "billNo TEXT NOT NULL, " +
            "date DATETIME NOT NULL, " +
            "customerID TEXT NOT NULL DEFAULT -1, " +
            "productID INTEGER NOT NULL DEFAULT -1, " +
            "volumn TEXT NOT NULL, " +
            "unitPrice TEXT NOT NULL, " +
            "gstCode TEXT NOT NULL, " +
            "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "PAYMENT_REQ_TIME TEXT , " +
            "LAST_PAYMENT_TIME TEXT NOT NULL, " +
            "STATUS TEXT NOT NULL, " +
            "DEPOSIT_PAYMENT_VALUE TEXT NOT NULL, " +
            "PAID TEXT NOT NULL, " +
            "BILL_TITLE TEXT NOT NULL , " +
            "ITEM_REMARK TEXT NOT NULL DEFAULT '',"+
            "BILL_REMARK TEXT NOT NULL DEFAULT '', " +
            "BILL_GROSS_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BILL_GST_TOTAL REAL NOT NULL DEFAULT 0 ," +
            "BILL_NET_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BILL_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , " +
            "BILL_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
            "BILL_CN_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_CN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "BILL_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "BILL_PRODUCT_CODE TEXT NOT NULL DEFAULT '' ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "BILL_REQ_DIGIT_SIGN INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_DIGITAL_SIGNED_TIME TEXT NOT NULL DEFAULT '2000-01-01 00:00:00' , " +
            "Bill_GST_MODE INTEGER NOT NULL DEFAULT 1,"+
            "BILL_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "Bill_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +
            "Bill_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " +
            "BILL_REQ_ROUNDING INTEGER NOT NULL DEFAULT 1 ,"+
            "BILL_TAX_RATE REAL NOT NULL DEFAULT 0.00 ," +
            "BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.BILL_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.BILL_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.BILL_IMPORTED+" INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.BILL_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "BILL_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1' ," +
            "BILL_AGENT_CODE TEXT NOT NULL DEFAULT '----' ," +
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";

    /**
     * Same columns and order as SQL_CREATE_TABLE_BILL, with two different defaults. customerID and
     * productID have no default, so inserts here must supply both. DBHelper.BILL_IMPORTED defaults
     * to 1 instead of 0, so rows inserted here carry the flag without the caller setting it. The
     * id sequence is separate from BILL's.
     */
    public static final String SQL_CREATE_TABLE_Imported_BILL = "CREATE TABLE IF NOT EXISTS IMPORTED_BILL_TABLE_NAME (" +//imported bill table
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "billNo TEXT NOT NULL, " +
            "date DATETIME NOT NULL, " +
            "customerID TEXT NOT NULL, " +
            "productID INTEGER NOT NULL, " +
            "volumn TEXT NOT NULL, " +
            "unitPrice TEXT NOT NULL, " +
            "gstCode TEXT NOT NULL, " +
            "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "PAYMENT_REQ_TIME TEXT , " +
            "LAST_PAYMENT_TIME TEXT NOT NULL, " +
            "STATUS TEXT NOT NULL, " +
            "DEPOSIT_PAYMENT_VALUE TEXT NOT NULL, " +
            "PAID TEXT NOT NULL, " +
            "BILL_TITLE TEXT NOT NULL , " +
            "ITEM_REMARK TEXT NOT NULL DEFAULT '',"+
            "BILL_REMARK TEXT NOT NULL DEFAULT '', " +
            "BILL_GROSS_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BILL_GST_TOTAL REAL NOT NULL DEFAULT 0 ," +
            "BILL_NET_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BILL_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , " +
            "BILL_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
            "BILL_CN_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_CN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "BILL_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "BILL_PRODUCT_CODE TEXT NOT NULL DEFAULT '' ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "BILL_REQ_DIGIT_SIGN INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_DIGITAL_SIGNED_TIME TEXT NOT NULL DEFAULT '2000-01-01 00:00:00' , " +
            "Bill_GST_MODE INTEGER NOT NULL DEFAULT 1,"+
            "BILL_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "Bill_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +// default UOM
            "Bill_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " + // default UOM_RATE
            "BILL_REQ_ROUNDING INTEGER NOT NULL DEFAULT 1 ,"+
            "BILL_TAX_RATE REAL NOT NULL DEFAULT 0.00 ," +
            "BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.BILL_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.BILL_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.BILL_IMPORTED+" INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.BILL_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "BILL_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1', " +
            "BILL_AGENT_CODE TEXT NOT NULL DEFAULT '----' ," +//agent code
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";

    /**
     * Same columns and order as SQL_CREATE_TABLE_BILL, with BILL_IMPORTED defaulting to 0 as in
     * BILL. As in the imported table, customerID and productID have no default. When BILL was
     * built from SQL_CREATE_TABLE_BILL, INSERT INTO BILL_BACKUP SELECT * FROM BILL lines up column
     * for column, and it also copies BILL's id values into this table's id.
     */
    public static final String SQL_CREATE_TABLE_BILL_BACKUP = "CREATE TABLE IF NOT EXISTS BILL_BACKUP (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "billNo TEXT NOT NULL, " +
            "date DATETIME NOT NULL, " +
            "customerID TEXT NOT NULL, " +
            "productID INTEGER NOT NULL, " +
            "volumn TEXT NOT NULL, " +
            "unitPrice TEXT NOT NULL, " +
            "gstCode TEXT NOT NULL, " +
            "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "PAYMENT_REQ_TIME TEXT , " +
            "LAST_PAYMENT_TIME TEXT NOT NULL, " +
            "STATUS TEXT NOT NULL, " +
            "DEPOSIT_PAYMENT_VALUE TEXT NOT NULL, " +
            "PAID TEXT NOT NULL, " +
            "BILL_TITLE TEXT NOT NULL , " +
            "ITEM_REMARK TEXT NOT NULL DEFAULT '',"+
            "BILL_REMARK TEXT NOT NULL DEFAULT '', " +
            "BILL_GROSS_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BILL_GST_TOTAL REAL NOT NULL DEFAULT 0 ," +
            "BILL_NET_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "BILL_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , " +
            "BILL_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
            "BILL_CN_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_CN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "BILL_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "BILL_PRODUCT_CODE TEXT NOT NULL DEFAULT '' ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "BILL_REQ_DIGIT_SIGN INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_DIGITAL_SIGNED_TIME TEXT NOT NULL DEFAULT '2000-01-01 00:00:00' , " +
            "Bill_GST_MODE INTEGER NOT NULL DEFAULT 1,"+
            "BILL_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "Bill_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +
            "Bill_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " +
            "BILL_REQ_ROUNDING INTEGER NOT NULL DEFAULT 1, " +
            "BILL_TAX_RATE REAL NOT NULL DEFAULT 0.00 ," +
            "BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 0 " +
            " , " +
            DBHelper.BILL_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.BILL_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.BILL_IMPORTED+" INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.BILL_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '', " +
            "BILL_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1', " +
            "BILL_AGENT_CODE TEXT NOT NULL DEFAULT '----' ," +
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";


    /**
     * Pairs a PCODE with CATEGORY_ID_IN. No foreign key or unique index ties CATEGORY_ID_IN to
     * CATEGORY_MUST_HAVE.CATEGORY_ID, so links to missing categories and repeated links are both
     * accepted.
     */
    public static final String SQL_CREATE_TABLE_LIST_MUST_HAVE = "CREATE TABLE IF NOT EXISTS LIST_MUST_HAVE (" +
            "LIST_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "CATEGORY_ID_IN INTEGER NOT NULL, " +
            "PCODE TEXT NOT NULL " +
            ");";

    /**
     * CATEGORY_ID is an AUTOINCREMENT key whose values can be stored in
     * LIST_MUST_HAVE.CATEGORY_ID_IN. STATUS is NOT NULL with no default, so every insert must set
     * it; ROOT_PRODUCT is optional text.
     */
    public static final String SQL_CREATE_TABLE_CATEGORY_MUST_HAVE = "CREATE TABLE IF NOT EXISTS CATEGORY_MUST_HAVE (" +
            "CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "CATEGORY_NAME TEXT NOT NULL, " +
            "STATUS INTEGER NOT NULL, " +
            "ROOT_PRODUCT TEXT " +
            ");";

    /**
     * Each row holds item columns (volumn, unitPrice, gstCode, ITEM_REMARK) next to QUO_* totals,
     * discount and term columns. VALIDATE_UNTIL is NOT NULL with no default, so each insert must
     * supply it. STATUS is text that defaults to '1', so compare it as text. volumn and unitPrice
     * are text while the totals are REAL.
     */
    public static final String SQL_CREATE_TABLE_QUOTATION = "CREATE TABLE IF NOT EXISTS QUOTATION(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "QUONo TEXT NOT NULL , " +
            "dateTEXT NOT NULL , " +
            "CCODETEXT NOT NULL , " +
            "PCODETEXT NOT NULL , " +
            "volumn TEXT NOT NULL , " +
            "unitPrice TEXT NOT NULL ," +
            "gstCode TEXT NOT NULL, " +
            "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            "VALIDATE_UNTIL TEXT NOT NULL, " +
            "STATUS TEXT NOT NULL DEFAULT '1', " +
            "QUO_TITLE TEXT NOT NULL DEFAULT 'SALES QUOTATION', " +
            "ITEM_REMARK TEXT NOT NULL DEFAULT '', "+
            "QUO_REMARK TEXT NOT NULL DEFAULT '', " +
            "QUO_GROSS_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "QUO_GST_TOTAL REAL NOT NULL DEFAULT 0 ," +
            "QUO_NET_TOTAL REAL NOT NULL DEFAULT 0 , " +
            "QUO_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 , " +
            "QUO_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "QUO_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , " +
            "QUO_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
            "QUO_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "QUO_TRANSFER TEXT NOT NULL DEFAULT ''  " +
            ");";

    /**
     * STOCK_IN_TIME and STOCK_IN_BILL_CREATED_AT are declared LONG. Under SQLite's type-name rules
     * that gives NUMERIC affinity, so integer values are stored as integers and compare
     * numerically. Both are NOT NULL with no default, and so are STOCK_IN_PRODUCT_CODE and
     * STOCK_IN_PRODUCT_NAME, so inserts must supply all four. STOCK_IN_UOM defaults to 'UNIT' and
     * STOCK_IN_UOM_RATE to 1.0.
     */
    public static final String SQL_CREATE_TABLE_STOCK_IN = "CREATE TABLE IF NOT EXISTS STOCK_IN ( " +
            "STOCK_IN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "STOCK_IN_DOC_NO TEXT NOT NULL DEFAULT '', " +
            "STOCK_IN_TIME LONG NOT NULL ," +
            "STOCK_IN_PRODUCT_CODE TEXT NOT NULL ," +
            "STOCK_IN_PRODUCT_NAME TEXT NOT NULL ," +
            "STOCK_IN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_COST REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ," +
            "STOCK_IN_ITEM_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_TOTAL_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_BILL_REMARK TEXT NOT NULL DEFAULT '' ,  " +
            "STOCK_IN_BILL_CREATED_AT LONG NOT NULL ," +
            "STOCK_IN_STATUS INTEGER NOT NULL DEFAULT 0 ," +
            "STOCK_IN_UOM TEXT NOT NULL DEFAULT 'UNIT' ,  " +
            "STOCK_IN_UOM_RATE REAL NOT NULL DEFAULT 1.0 " +
            ");";
    /**
     * Creates STOCK_IN without STOCK_IN_UOM and STOCK_IN_UOM_RATE and otherwise matches
     * SQL_CREATE_TABLE_STOCK_IN. Under IF NOT EXISTS, the first of the two to run on a database
     * decides whether those UOM columns exist.
     */
    public static final String temp_SQL_CREATE_TABLE_STOCK_IN = "CREATE TABLE IF NOT EXISTS STOCK_IN ( " +
            "STOCK_IN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "STOCK_IN_DOC_NO TEXT NOT NULL DEFAULT '', " +
            "STOCK_IN_TIME LONG NOT NULL ," +
            "STOCK_IN_PRODUCT_CODE TEXT NOT NULL ," +
            "STOCK_IN_PRODUCT_NAME TEXT NOT NULL ," +
            "STOCK_IN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_COST REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ," +
            "STOCK_IN_ITEM_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_TOTAL_AMOUNT REAL NOT NULL DEFAULT 0 ," +
            "STOCK_IN_BILL_REMARK TEXT NOT NULL DEFAULT '' ,  " +
            "STOCK_IN_BILL_CREATED_AT LONG NOT NULL ," +
            "STOCK_IN_STATUS INTEGER NOT NULL DEFAULT 0 " +
            ");";


    /**
     * TERM_CODE is INTEGER, while term codes in the document tables are text, such as the 'C.O.D.'
     * defaults. A non-numeric code like that keeps its text form under INTEGER affinity, and a
     * numeric one becomes an integer. TERM_TYPE, TERM_DAY and TERM_DAYS hold numbers as text, so
     * numeric comparisons on them need a CAST.
     */
    public static final String SQL_CREATE_TABLE_TERMS = "CREATE TABLE IF NOT EXISTS TERMS ( " +
            "TERM_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "TERM_CODE INTEGER NOT NULL , " +
            "TERM_DESCRIPTION TEXT , " +
            "TERM_TYPE TEXT DEFAULT '0' , " +
            "TERM_DAY TEXT DEFAULT '0' , " +
            "TERM_DAYS TEXT  NOT NULL DEFAULT '0'," +
            "TERM_REQUIRE_ADJUSTMENTM INTEGER  NOT NULL DEFAULT 1 ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'" +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * Creates TERMS without TERM_REQUIRE_ADJUSTMENTM and the three *_time columns. Whichever TERMS
     * statement runs first on a database decides which of these columns exist.
     */
    public static final String temp_SQL_CREATE_TABLE_TERMS = "CREATE TABLE IF NOT EXISTS TERMS ( " +
            "TERM_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "TERM_CODE INTEGER NOT NULL , " +
            "TERM_DESCRIPTION TEXT , " +
            "TERM_TYPE TEXT DEFAULT '0' , " +
            "TERM_DAY TEXT DEFAULT '0' , " +
            "TERM_DAYS TEXT  NOT NULL DEFAULT '0'" +
            ");";

    /**
     * G_CODE is the TEXT primary key, so SQLite keeps an implicit unique index on it and rejects a
     * duplicate code. G_RATE is NOT NULL with no default. BILL_TAX_RATE in the bill tables is a
     * separate REAL column, so a change to G_RATE here leaves the rates already stored on bill
     * rows unchanged.
     */
    public static final String SQL_CREATE_TABLE_GST = "CREATE TABLE IF NOT EXISTS GST (" +
            "G_CODE TEXT PRIMARY KEY, " +
            "G_RATE REAL NOT NULL ," +
            "G_TYPE INTEGER NOT NULL DEFAULT 1 ," +
            "G_DISPLAY INTEGER NOT NULL DEFAULT 1," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";


    /**
     * B_C_CODE and B_B_DISPLAY_NAME are NOT NULL with no default. BRANCH_CODE defaults to
     * 'BILLING', the same value that TRANS_CUSTOMER_BRANCH_CODE defaults to in the PAYMENT,
     * BILL_TITLE, BILL and CREDIT_NAME tables, so both sides compare equal when neither was set.
     * B_IS_DEFAULT defaults to 1, so each inserted branch has it set unless the insert gives 0.
     * The location columns follow the customer table's pattern of a flag plus fixed default
     * coordinates.
     */
    public static final String SQL_CREATE_TABLE_BRANCH = "CREATE TABLE IF NOT EXISTS BRANCH (" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "B_C_CODE TEXT NOT NULL," +
            "BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING'," +
            "B_B_DISPLAY_NAME TEXT NOT NULL," +
            "B_ADD_1 TEXT," +
            "B_ADD_2 TEXT," +
            "B_ADD_3 TEXT," +
            "B_ADD_CITY TEXT," +
            "B_ADD_POSTCODE TEXT," +
            "B_ADD_STATE TEXT," +
            "B_ADD_COUNTRY TEXT," +
            "B_ATTEND TEXT," +
            "B_PHONE TEXT," +
            "B_EMAIL TEXT," +
            "B_LOCATION_SETTED  INTEGER NOT NULL DEFAULT 0 ," +
            "B_LOCATION_LATITUDE  REAL NOT NULL DEFAULT 3.13 ," +
            "B_LOCATION_LONGTITUDE  REAL NOT NULL DEFAULT 101.68, " +
            "B_IS_DEFAULT  INTEGER NOT NULL DEFAULT 1 ," +
            "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', " +
            "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            " ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
            ");";

    /**
     * Has no key and stores its dates as text. ACTIVATION_DATE and ACTIVATION_END_DATE are
     * nullable, and ACTIVATION_DURATION defaults to 3. The schema does not derive any of the three
     * columns from the others, so writers have to keep them consistent.
     */
    public static final String SQL_CREATE_TABLE_ACTIVATION = "CREATE TABLE IF NOT EXISTS ACTIVATION ( " +
            "ACTIVATION_DATE TEXT, " +
            "ACTIVATION_DURATION INTEGER NOT NULL DEFAULT 3, " +
            "ACTIVATION_END_DATE TEXT " +
            ");";

    /**
     * DIALOG_CTEATED_AT's default is StrProcess.formaSecNow() taken when this class initializes
     * and written into the schema when DIALOG is created, so later inserts that omit it all share
     * that value. DIALOG_TYPE is INTEGER with the quoted default '1', which integer affinity
     * stores as the number 1.
     */
    public static final String SQL_CREATE_TABLE_DIALOG = "CREATE TABLE IF NOT EXISTS DIALOG ( " +
            "DIALOG_CODE TEXT NOT NULL DEFAULT 'TEST', " +
            "DIALOG_TYPE INTEGER NOT NULL DEFAULT '1'," +
            "DIALOG_NAME TEXT NOT NULL DEFAULT 'DIALOG'," +
            "DIALOG_STATUS INTEGER NOT NULL DEFAULT 0 ," +
            "DIALOG_CTEATED_AT TEXT NOT NULL DEFAULT '" + StrProcess.formaSecNow() + "'" +
            ");";

    /**
     * doc_no, date, issue_time, last_modify, DEL_IMPORTED_TIME and the four customer and address
     * columns are NOT NULL with no default, so every insert must supply all of them. This differs
     * from the *_IMPORTED_TIME columns in the other document tables, which have defaults.
     * DEL_PAYMENT_AMOUNT and the three totals are text with '0.00' defaults, so they sort and
     * compare as strings unless cast; for example, '10.00' sorts before '9.00'.
     */
    public static final String SQL_CREATE_TABLE_DEL_MASTER = "CREATE TABLE IF NOT EXISTS DELIVERY_MASTER (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "doc_no TEXT NOT NULL, " +
            "date TEXT NOT NULL, " +
            "issue_time TEXT NOT NULL , " +
            "last_modify TEXT NOT NULL, " +
            "DEL_COSTOMER_CODE TEXT NOT NULL ," +
            "DEL_CUSTOMER_NAME TEXT NOT NULL ," +
            "DEL_CUSTOMER_ADDRESS TEXT NOT NULL ," +
            "DEL_DELIVERY_ADDRESS TEXT NOT NULL ," +
            "DEL_MODIFIED_COUNT INTEGER NOT NULL DEFAULT 0, " +
            "DEL_STATUS INTEGER NOT NULL DEFAULT 1, " +
            "DEL_PAYMENT_AMOUNT TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_TITLE TEXT NOT NULL DEFAULT 'Delivery Order', " +
            "DEL_REMARK TEXT NOT NULL DEFAULT '', " +
            "DEL_GROSS_TOTAL TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_GST_TOTAL TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_NET_TOTAL TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_ITEM_COUNT INTEGER NOT NULL DEFAULT 1, " +
            "DEL_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "DEL_TAX_MODE INTEGER NOT NULL DEFAULT 2," +
            "DEL_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1 ,"+
            "DEL_REQ_ROUNDING INTEGER NOT NULL DEFAULT 1 ,"+
            "DEL_COMPANY_NAME TEXT NOT NULL DEFAULT ''," +
            "DEL_SALES_PREFIX TEXT NOT NULL DEFAULT '' ,"+
            "DEL_IMPORTED INTEGER NOT NULL DEFAULT 0 ,"+
            "DEL_IMPORTED_TIME TEXT NOT NULL ,"+
            "DEL_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1' ," +
            "DEL_AGENT_CODE TEXT NOT NULL DEFAULT '----'  " +
            ")";

    /**
     * DEL_DETAIL_NO_FOREI, DEL_DETAIL_DOC_DATE_FOREI, the product code and name, DEL_DETAIL_UOM
     * and DEL_DETAIL_TAX_CODE are NOT NULL with no default. Quantity, price, rate and
     * DEL_DISCOUNT_VALUE are text, so arithmetic in SQL needs casts such as CAST(DEL_DETAIL_VOLUMN
     * AS REAL) * CAST(DEL_DETAIL_UNIT_PRICE AS REAL). No foreign key to DELIVERY_MASTER is
     * declared. DEL_TAX_MODE defaults to 2, as in DELIVERY_MASTER.
     */
    public static final String SQL_CREATE_TABLE_DEL_DERTAIL = "CREATE TABLE IF NOT EXISTS DELIVERY_DETAIL_TABLE_NAME (" +
            "DEL_DETAIL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "DEL_DETAIL_NO_FOREI TEXT NOT NULL, " +
            "DEL_DETAIL_DOC_DATE_FOREI TEXT NOT NULL, " +
            "DEL_DETAIL_PRODUCT_CODE TEXT NOT NULL, " +
            "DEL_DETAIL_PRODUCT_NAME TEXT NOT NULL, " +
            "DEL_DETAIL_UOM TEXT NOT NULL, " +
            "DEL_DETAIL_UOM_RATE TEXT NOT NULL DEFAULT '1.00', " +
            "DEL_DETAIL_VOLUMN TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_DETAIL_UNIT_PRICE TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_DETAIL_TAX_CODE TEXT NOT NULL, " +
            "DEL_DETAIL_TAX_RATE TEXT NOT NULL DEFAULT '0.00', " +
            "DEL_DETAIL_TAX_TYPE INTEGER NOT NULL DEFAULT 0," +
            "DEL_DETAIL_TAX_INCLUSIVE INTEGER NOT NULL DEFAULT 0," +
            "DEL_DETAIL_ITEM_REMARK TEXT NOT NULL DEFAULT ''," +
            "DEL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "DEL_DISCOUNT_VALUE TEXT NOT NULL DEFAULT '0' , " +
            "DEL_TAX_MODE INTEGER NOT NULL DEFAULT 2  " +
            ")";

    /**
     * Also creates a table named BILL, with fewer columns than SQL_CREATE_TABLE_BILL: it has no
     * date, customerID, productID, title, payment or total columns. Under IF NOT EXISTS, the first
     * of the two to run fixes BILL's layout and the other does nothing. Inserts or queries that
     * name a column only the other layout has then fail with a no-such-column error.
     */
    public static final String SQL_CREATE_TABLE_BILL_DETAIL = "CREATE TABLE IF NOT EXISTS BILL (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "billNo TEXT NOT NULL, " +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "STATUS TEXT NOT NULL, " +
            "BILL_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "BILL_PRODUCT_CODE TEXT NOT NULL DEFAULT '' ," +
            "unitPrice TEXT NOT NULL, " +
            "volumn TEXT NOT NULL, " +
            "BILL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "BILL_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , " +
            "Bill_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +
            "Bill_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " +
            "Bill_GST_MODE INTEGER NOT NULL DEFAULT 1," +
            "gstCode TEXT NOT NULL, " +
            "BILL_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "BILL_TAX_RATE REAL NOT NULL DEFAULT 0.00 ," +
            "BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "ITEM_REMARK TEXT NOT NULL DEFAULT ''," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "BILL_AGENT_CODE TEXT NOT NULL DEFAULT '----' ,"+//agent code
            DBHelper.BILL_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            "BILL_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1' ," +
            DBHelper.BILL_IMPORTED+" INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.BILL_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP" +
            ");";

    /**
     * Each row holds line columns (CN_LineCounter, pcode, CN_QTY, CN_UNIT_PRICE) next to CN_*
     * totals. The totals and CN_PAID_AMT are text that defaults to '0.00', while CN_QTY and
     * CN_UNIT_PRICE are REAL, so arithmetic that mixes them needs a CAST. Two tax-type columns
     * coexist: CN_TAX_TYPE is NOT NULL text with no default, and CN_TAX_TYPE_NEW is an integer
     * that defaults to 1. CN_Stock_Dec holds text with default 'true'. DBHelper.CN_IMPORTED
     * defaults to 0.
     */
    public static final String SQL_CREATE_CREDIT_NOTE = "CREATE TABLE IF NOT EXISTS CREDIT_NAME (" +
            "My_CN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "CN_No TEXT NOT NULL, " +
            "My_Company_Number INTEGER NOT NULL, " +
            "CN_Customer_Code TEXT," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "CN_Date TEXT NOT NULL, " +
            "CN_Reason TEXT NOT NULL, " +
            "CN_Invoice_No TEXT NOT NULL, " +
            "CN_LineCounter INTEGER NOT NULL, " +
            "pcode TEXT NOT NULL, " +
            "CN_QTY REAL NOT NULL , " +
            "CN_UNIT_PRICE REAL NOT NULL, " +
            "CN_TAX_TYPE TEXT NOT NULL, " +
            "CN_Remark TEXT DEFAULT '' ," +
            "CN_Stock_Dec TEXT DEFAULT 'true' , " +
            "PAYMENT_REQ_TIME TEXT , " +
            "STATUS TEXT DEFAULT '0' , " +
            "PAID TEXT , " +
            "PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "CN_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "CN_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "CN_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0  ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "CN_GST_MODE INTEGER NOT NULL DEFAULT 1 ,"+
            "CN_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +// default UOM
            "CN_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " + // default UOM_RATE
            "CN_PAID_AMT TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ,"+
            "CN_GROSS_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_TAX_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_NET_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_REQ_ROUNDING INTEGER NOT NULL DEFAULT 0 , "+
            "CN_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.', "+
            "CN_TAX_RATE REAL NOT NULL DEFAULT 0.00 ,"+
            "CN_TAX_TYPE_NEW INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.CN_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.CN_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.CN_IMPORTED+" INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.CN_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "CN_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1', " +
            "CN_AGENT_CODE TEXT NOT NULL DEFAULT '----' ," +
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";

    /**
     * Same columns and order as CREDIT_NAME. The only different default is DBHelper.CN_IMPORTED,
     * which is 1 here, so rows inserted into this table carry the flag without the caller setting
     * it.
     */
    public static final String SQL_CREATE_CREDIT_NOTE_IMPORT = "CREATE TABLE IF NOT EXISTS CREDIT_NAME_IMPORT (" +
            "My_CN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "CN_No TEXT NOT NULL, " +
            "My_Company_Number INTEGER NOT NULL, " +
            "CN_Customer_Code TEXT," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "CN_Date TEXT NOT NULL, " +
            "CN_Reason TEXT NOT NULL, " +
            "CN_Invoice_No TEXT NOT NULL, " +
            "CN_LineCounter INTEGER NOT NULL, " +
            "pcode TEXT NOT NULL, " +
            "CN_QTY REAL NOT NULL , " +
            "CN_UNIT_PRICE REAL NOT NULL, " +
            "CN_TAX_TYPE TEXT NOT NULL, " +
            "CN_Remark TEXT DEFAULT '' ," +
            "CN_Stock_Dec TEXT DEFAULT 'true' , " +
            "PAYMENT_REQ_TIME TEXT , " +
            "STATUS TEXT DEFAULT '0' , " +
            "PAID TEXT , " +
            "PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "CN_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "CN_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "CN_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0  ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "CN_GST_MODE INTEGER NOT NULL DEFAULT 1 ,"+
            "CN_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +// default UOM
            "CN_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " + // default UOM_RATE
            "CN_PAID_AMT TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ,"+
            "CN_GROSS_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_TAX_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_NET_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_REQ_ROUNDING INTEGER NOT NULL DEFAULT 0 , "+
            "CN_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.', "+
            "CN_TAX_RATE REAL NOT NULL DEFAULT 0.00 ,"+
            "CN_TAX_TYPE_NEW INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.CN_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.CN_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.CN_IMPORTED+" INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.CN_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "CN_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1', " +
            "CN_AGENT_CODE TEXT NOT NULL DEFAULT '----' ," +
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";

    /**
     * Same columns, order and defaults as CREDIT_NAME, including CN_IMPORTED defaulting to 0, so a
     * SELECT * from CREDIT_NAME lines up with this table. My_CN_ID has its own AUTOINCREMENT
     * sequence, which only matters when a copy leaves the id out.
     */
    public static final String SQL_CREATE_CREDIT_NOTE_BACKUP = "CREATE TABLE IF NOT EXISTS CREDIT_NAME_BACKUP (" +
            "My_CN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "CN_No TEXT NOT NULL, " +
            "My_Company_Number INTEGER NOT NULL, " +
            "CN_Customer_Code TEXT," +
            "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ," +
            "TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ," +
            "TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ," +
            "CN_Date TEXT NOT NULL, " +
            "CN_Reason TEXT NOT NULL, " +
            "CN_Invoice_No TEXT NOT NULL, " +
            "CN_LineCounter INTEGER NOT NULL, " +
            "pcode TEXT NOT NULL, " +
            "CN_QTY REAL NOT NULL , " +
            "CN_UNIT_PRICE REAL NOT NULL, " +
            "CN_TAX_TYPE TEXT NOT NULL, " +
            "CN_Remark TEXT DEFAULT '' ," +
            "CN_Stock_Dec TEXT DEFAULT 'true' , " +
            "PAYMENT_REQ_TIME TEXT , " +
            "STATUS TEXT DEFAULT '0' , " +
            "PAID TEXT , " +
            "PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "CN_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
            "CN_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
            "CN_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0  ," +
            "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'," +
            "USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ," +
            "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ," +
            "CN_GST_MODE INTEGER NOT NULL DEFAULT 1 ,"+
            "CN_UOM TEXT NOT NULL DEFAULT 'UNIT' , " +// default UOM
            "CN_UOM_RATE REAL NOT NULL DEFAULT 1.0 , " + // default UOM_RATE
            "CN_PAID_AMT TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ,"+
            "CN_GROSS_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_TAX_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_NET_TOTAL TEXT NOT NULL DEFAULT '0.00' ,"+
            "CN_REQ_ROUNDING INTEGER NOT NULL DEFAULT 0 , "+
            "CN_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.', "+
            "CN_TAX_RATE REAL NOT NULL DEFAULT 0.00 ,"+
            "CN_TAX_TYPE_NEW INTEGER NOT NULL DEFAULT 1 ,"+
            DBHelper.CN_COMPANY_NAME+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.CN_SALES_PREFIX+" TEXT NOT NULL DEFAULT '' ,"+
            DBHelper.CN_IMPORTED+" INTEGER NOT NULL DEFAULT 0 ,"+
            DBHelper.CN_IMPORTED_TIME+" TEXT NOT NULL DEFAULT '' ," +
            "CN_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1', " +
            "CN_AGENT_CODE TEXT NOT NULL DEFAULT '----' ,"+
            "TRANS_CASH_PAY_TYPE INTEGER NOT NULL DEFAULT 0 ,"+
            "TRANS_CASH_PAY_DETAIL  TEXT NOT NULL DEFAULT '' " +
            ");";


    /**
     * The table and column names all come from DBHelper constants. The four text columns are NOT
     * NULL with no default and there is no key, so each insert must supply all four values and
     * duplicate rows are accepted.
     */
    public static final String SQL_CREATE_DE_TABLE = "CREATE TABLE IF NOT EXISTS "+
            DBHelper.DEACTIVE_TABLE_NAME+" ( "+
            DBHelper.DE_OLD_STRING+" TEXT NOT NULL , "+
            DBHelper.DE_NEW_STRING+" TEXT NOT NULL , "+
            DBHelper.DE_TIME+" TEXT NOT NULL  , "+
            DBHelper.DE_PARSE_STRING+" TEXT NOT NULL  ) ;";

    /**
     * Names come from DBHelper constants. PS_PCODE and PS_UOM_CODE are required, and the lower
     * bound, upper bound and price are REAL columns that default to 0. PS_CUSTOMER_CODE has a
     * fixed default, and PS_CUSTOMER_SETTED defaults to 0. No key or unique index is declared, so
     * several rows for the same product and UOM are accepted, and readers must pick among them by
     * their own rule.
     */
    public static final String SQL_CREATE_PRICE_STRATEGY_TABLE = "CREATE TABLE IF NOT EXISTS "+
            DBHelper.PRICE_STRUCTURE_TABLE_NAME+" ( "+
            DBHelper.PS_PCODE+" TEXT NOT NULL , "+
            DBHelper.PS_UOM_CODE+" TEXT NOT NULL , "+
            DBHelper.PS_CUSTOMER_CODE+" TEXT NOT NULL DEFAULT '000000' , "+
            DBHelper.PS_CUSTOMER_SETTED+" INTEGER NOT NULL DEFAULT 0 , "+
            DBHelper.PS_LOWER_BOUND+" REAL NOT NULL DEFAULT 0 ,"+
            DBHelper.PS_UPPER_BOUND+" REAL NOT NULL DEFAULT 0 ,"+
            DBHelper.PS_PRICE+" REAL NOT NULL DEFAULT 0  ) ;";

    /**
     * Names come from DBHelper constants. REPORT_TYPE defaults to -1, so a row whose type was
     * never set differs from type 0. The generated, from and to time columns share one fixed
     * literal default, so a report inserted without times shows the same value in all three. The
     * customer and product code columns default to 'ALL'.
     */
    public static final String SQL_CREATE_TABLE_REPORT = "CREATE TABLE IF NOT EXISTS " + DBHelper.REPORT_TABLE_NAME + " ( " +
            DBHelper.REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            DBHelper.REPORT_TYPE + " INTEGER NOT NULL DEFAULT -1, " +
            DBHelper.REPORT_NO + " TEXT NOT NULL DEFAULT '' , " +
            DBHelper.REPORT_FILE_LOCATION + " TEXT NOT NULL DEFAULT '' , " +
            DBHelper.REPORT_GENERATED_TIME + " TEXT NOT NULL DEFAULT '2019-01-14 00:00:00' , " +
            DBHelper.REPORT_FROM_TIME + " TEXT NOT NULL DEFAULT '2019-01-14 00:00:00' , " +
            DBHelper.REPORT_TO_TIME + " TEXT NOT NULL DEFAULT '2019-01-14 00:00:00' , " +
            DBHelper.REPORT_CUSTOMER_CODE + " TEXT NOT NULL DEFAULT 'ALL' ," +
            DBHelper.REPORT_PRODUCT_CODE + " TEXT NOT NULL DEFAULT 'ALL' );";


    /**
     * Names come from DBHelper constants. Every column except the AUTOINCREMENT id has a default,
     * so a log row can be inserted with only the fields at hand. LOG_OPERATION_TIME defaults to a
     * fixed literal and not the insert time, so callers must pass the real time.
     */
    public static final String SQL_CREATE_TABLE_LOG = "CREATE TABLE IF NOT EXISTS " + DBHelper.LOG_TABLE_NAME + " ( " +
            DBHelper.LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            DBHelper.LOG_OPERATION_INDEX + " INTEGER NOT NULL DEFAULT 0, " +
            DBHelper.LOG_OPERATION_DESCRIPTION + " TEXT NOT NULL DEFAULT '' , " +
            DBHelper.LOG_OPERATION_TIME + " TEXT NOT NULL DEFAULT '2019-01-14 00:00:00' ," +
            DBHelper.LOG_OPERATION_DETAIL + " TEXT NOT NULL DEFAULT '' );";

    /**
     * Names come from DBHelper constants. WEB_SERVER_IP has a fixed literal default, and
     * WEB_TOKEN, WEB_SUPER_GROUP_UUID and WEB_REQUEST_UUID are NOT NULL with text defaults, so
     * code that reads them cannot use NULL to spot an unset value. WEB_NEED_GENERATE_SYNMODEL
     * defaults to 1 and WEB_IS_SI_SYNC to 0. No key limits the table to one row.
     */
    public static final String SQL_CREATE_TABLE_WEB = "CREATE TABLE IF NOT EXISTS " + DBHelper.WEB_INFO_TABLE + " ( " +
            DBHelper.WEB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            DBHelper.WEB_REGISTERED + " INTEGER NOT NULL DEFAULT 0, " +
            DBHelper.WEB_REGISTERED_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +
            DBHelper.WEB_LAST_ACCESS_TIME + " TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , " +

            DBHelper.WEB_SERVER_IP + " TEXT NOT NULL DEFAULT '203.0.113.10' , " +
            DBHelper.WEB_TOKEN + " TEXT NOT NULL DEFAULT '' , " +

            DBHelper.WEB_SUPER_GROUP_UUID + " TEXT NOT NULL DEFAULT '' , " +
            DBHelper.WEB_REQUEST_UUID + " TEXT NOT NULL DEFAULT '' , " +
            DBHelper.WEB_SEQUENCE_GAP + " INTEGER NOT NULL DEFAULT 30000  ," +
            DBHelper.WEB_NEED_GENERATE_SYNMODEL+ " INTEGER NOT NULL DEFAULT 1 , " +
            DBHelper.WEB_IS_SI_SYNC+ " INTEGER NOT NULL DEFAULT 0  " +
            ");";

}
