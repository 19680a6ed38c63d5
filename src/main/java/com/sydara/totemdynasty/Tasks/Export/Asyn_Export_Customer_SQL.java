/*
 * Exports every customer category and customer from the local database as XML data-packet files,
 * one file per record, then zips the folder and passes the archive to an email helper.
 * doInBackground drives the work. It makes a timestamped folder under the configured export path,
 * reads categories and then customers through CustomerDAO, and calls createFileCustomerCategory
 * and createFileCustomer for each record; these write the text built by customerCategoryToXML and
 * customerToStirngSQL. The zip path is kept in exportFileLocation, which onPostExecute reads on
 * the UI thread. setCtx and setD or setData must be called before execute, because ctx and d are
 * first read on the background thread.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.widget.ProgressBar;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.tools.util.Compress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

/**
 * Background export of all customer categories and customers as XML data packets, one file each,
 * zipped into a single archive and then emailed. It uses the raw AsyncTask type, so parameters and
 * result are plain Objects, and doInBackground returns null, or an error message when the zip
 * cannot be written.
 */
public class Asyn_Export_Customer_SQL extends AsyncTask {
    String companyName;
    /**
     * Used on the background thread to open CustomerDAO, and on the UI thread for the toast, the
     * app name string and the email call. It must be set through setCtx before execute.
     */
    Context ctx;
    /**
     * Supplies the parent export folder, the sales prefix used in the folder name and subject, and
     * the company email address. setD and setData both fill it.
     */
    Data d;
    ArrayList<Customer> customerArrayList;
    String fileLocation;
    ProgressBar progressBar;
    /**
     * Gets each file's full path in write order, one entry per write call. Two records with the
     * same code therefore give the same path twice here, even though only one file remains on
     * disk.
     */
    ArrayList<String> fileList=new ArrayList<>();
    /**
     * Stays empty until doInBackground stores the zip path. onPostExecute reads it only after the
     * background step has finished, so no extra synchronisation is involved.
     */
    String exportFileLocation="";
    String TAG= "Asyn_Export_Customer_SQL";
    /**
     * The yyyyMMdd pattern gives eight digits, year then month then day. It is used only for
     * CREATIONDATE in the string-built customer file, so that value is the export day, not the
     * customer's creation day.
     */
    SimpleDateFormat sdfFileNam_2= new SimpleDateFormat("yyyyMMdd");
    /**
     * Gives a fifteen-character stamp with an underscore between date and time of day. Runs
     * started in different seconds get distinct folder and zip names, while two runs in the same
     * second build the same name.
     */
    SimpleDateFormat sdfFileNam_Time= new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Starts true, so doInBackground writes the category files before it reads customers.
     */
    private boolean isExportCustomerCategory=true;
    /**
     * Fixed prefix for every string-built customer file: the XML declaration, a METADATA block
     * that declares the row fields and the nested tables sdsBankAcc, sdsCreditControl and
     * sdsBranch, top-level PARAMS with three MD_FIELDLINKS entries, then ROWDATA opened and a ROW
     * start tag left open. It must end with that open tag, or the attributes that
     * customerToStirngSQL appends would fall outside any element.
     */
    String header="<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><METADATA><FIELDS><FIELD attrname=\"CODE\" fieldtype=\"string\" required=\"true\" WIDTH=\"10\"/><FIELD attrname=\"CONTROLACCOUNT\" fieldtype=\"string\" WIDTH=\"10\"/><FIELD attrname=\"COMPANYNAME\" fieldtype=\"string\" WIDTH=\"100\"/><FIELD attrname=\"COMPANYNAME2\" fieldtype=\"string\" WIDTH=\"100\"/><FIELD attrname=\"COMPANYCATEGORY\" fieldtype=\"string\" WIDTH=\"15\"/><FIELD attrname=\"AREA\" fieldtype=\"string\" WIDTH=\"10\"/><FIELD attrname=\"AGENT\" fieldtype=\"string\" WIDTH=\"10\"/><FIELD attrname=\"BIZNATURE\" fieldtype=\"string\" WIDTH=\"100\"/><FIELD attrname=\"CREDITTERM\" fieldtype=\"string\" WIDTH=\"10\"/><FIELD attrname=\"CREDITLIMIT\" fieldtype=\"fixedFMT\" DECIMALS=\"2\" WIDTH=\"19\"/><FIELD attrname=\"OVERDUELIMIT\" fieldtype=\"fixedFMT\" DECIMALS=\"2\" WIDTH=\"19\"/><FIELD attrname=\"STATEMENTTYPE\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"CURRENCYCODE\" fieldtype=\"string\" WIDTH=\"6\"/><FIELD attrname=\"OUTSTANDING\" fieldtype=\"fixedFMT\" DECIMALS=\"2\" WIDTH=\"19\"/><FIELD attrname=\"ALLOWEXCEEDCREDITLIMIT\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"ADDPDCTOCRLIMIT\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"AGINGON\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"STATUS\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"PRICETAG\" fieldtype=\"string\" WIDTH=\"10\"/><FIELD attrname=\"CREATIONDATE\" fieldtype=\"date\"/><FIELD attrname=\"TAX\" fieldtype=\"string\" WIDTH=\"10\"/><FIELD attrname=\"TAXEXEMPTNO\" fieldtype=\"string\" WIDTH=\"50\"/><FIELD attrname=\"TAXEXPDATE\" fieldtype=\"date\"/><FIELD attrname=\"REGISTERNO\" fieldtype=\"string\" WIDTH=\"20\"/><FIELD attrname=\"GSTNO\" fieldtype=\"string\" WIDTH=\"20\"/><FIELD attrname=\"ATTACHMENTS\" fieldtype=\"bin.hex\" SUBTYPE=\"Binary\" WIDTH=\"8\"/><FIELD attrname=\"REMARK\" fieldtype=\"string\" WIDTH=\"80\"/><FIELD attrname=\"NOTE\" fieldtype=\"bin.hex\" SUBTYPE=\"Binary\" WIDTH=\"8\"/><FIELD attrname=\"sdsBankAcc\" fieldtype=\"nested\"><FIELDS><FIELD attrname=\"AUTOKEY\" fieldtype=\"i8\" required=\"true\"/><FIELD attrname=\"CODE\" fieldtype=\"string\" required=\"true\" WIDTH=\"10\"/><FIELD attrname=\"BANK\" fieldtype=\"string\" WIDTH=\"6\"/><FIELD attrname=\"ACCNO\" fieldtype=\"string\" WIDTH=\"20\"/><FIELD attrname=\"ACCNAME\" fieldtype=\"string\" WIDTH=\"60\"/><FIELD attrname=\"IDTYPE\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"ID\" fieldtype=\"string\" WIDTH=\"20\"/><FIELD attrname=\"ISACTIVE\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"ROWVER\" fieldtype=\"i4\"/></FIELDS><PARAMS MD_SEMANTICS=\"2\" LCID=\"0\"/></FIELD><FIELD attrname=\"sdsCreditControl\" fieldtype=\"nested\"><FIELDS><FIELD attrname=\"DTLKEY\" fieldtype=\"i4\" required=\"true\"/><FIELD attrname=\"CODE\" fieldtype=\"string\" required=\"true\" WIDTH=\"10\"/><FIELD attrname=\"DOCTYPE\" fieldtype=\"string\" WIDTH=\"2\"/><FIELD attrname=\"CONTROLTYPE\" fieldtype=\"i4\"/><FIELD attrname=\"SUSPENDMSG\" fieldtype=\"string\" WIDTH=\"200\"/></FIELDS><PARAMS MD_SEMANTICS=\"2\" LCID=\"0\"/></FIELD><FIELD attrname=\"sdsBranch\" fieldtype=\"nested\"><FIELDS><FIELD attrname=\"DTLKEY\" fieldtype=\"i4\" required=\"true\"/><FIELD attrname=\"CODE\" fieldtype=\"string\" required=\"true\" WIDTH=\"10\"/><FIELD attrname=\"BRANCHTYPE\" fieldtype=\"string\" WIDTH=\"1\"/><FIELD attrname=\"BRANCHNAME\" fieldtype=\"string\" WIDTH=\"100\"/><FIELD attrname=\"ADDRESS1\" fieldtype=\"string\" WIDTH=\"60\"/><FIELD attrname=\"ADDRESS2\" fieldtype=\"string\" WIDTH=\"60\"/><FIELD attrname=\"ADDRESS3\" fieldtype=\"string\" WIDTH=\"60\"/><FIELD attrname=\"ADDRESS4\" fieldtype=\"string\" WIDTH=\"60\"/><FIELD attrname=\"ATTENTION\" fieldtype=\"string\" WIDTH=\"70\"/><FIELD attrname=\"PHONE1\" fieldtype=\"string\" WIDTH=\"30\"/><FIELD attrname=\"PHONE2\" fieldtype=\"string\" WIDTH=\"30\"/><FIELD attrname=\"FAX1\" fieldtype=\"string\" WIDTH=\"30\"/><FIELD attrname=\"FAX2\" fieldtype=\"string\" WIDTH=\"30\"/><FIELD attrname=\"EMAIL\" fieldtype=\"string\" WIDTH=\"200\"/></FIELDS><PARAMS MD_SEMANTICS=\"2\" LCID=\"0\"/></FIELD></FIELDS><PARAMS  MD_SEMANTICS=\"2\"  LCID=\"0\"><PARAM Name=\"MD_FIELDLINKS\" Value=\"29 1 2\" Type=\"IntArray\"/><PARAM Name=\"MD_FIELDLINKS\" Value=\"30 1 2\" Type=\"IntArray\"/><PARAM Name=\"MD_FIELDLINKS\" Value=\"31 1 2\" Type=\"IntArray\"/></PARAMS></METADATA>\t<ROWDATA> <ROW ";

    /**
     * Does the same assignment as setData. One of the two must run before execute, because
     * doInBackground and onPostExecute both dereference d.
     */
    public void setD(Data d) {
        this.d = d;
    }
    /**
     * Builds a one-row packet for a single category with an XmlSerializer writing into a
     * StringWriter. METADATA declares four fields. ROWDATA holds one ROW whose CODE and
     * DESCRIPTION come from the category and whose ISACTIVE is always T. The serializer escapes
     * attribute values itself, so escapeXml is not needed here. An IOException from the serializer
     * propagates to createFileCustomerCategory, which writes the exception message in place of the
     * document.
     */
    public String customerCategoryToXML(CustomerCategory cc) throws IOException {
        // A new serializer and writer are made on each call, so calls share no state and each call
        // returns a complete, independent document.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        // Writes the declaration with encoding UTF-8 and standalone set to yes. The caller later
        // writes the string with getBytes, whose default charset on Android is UTF-8, so the
        // declared encoding and the actual bytes agree.
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "DATAPACKET");
        {
            // Attributes must be added right after startTag and before any child tag or text. For
            // that reason Version is set before METADATA opens.
            serializer.attribute("", "Version", "2.0");
            serializer.startTag("", "METADATA");
            {
                serializer.startTag("", "FIELDS");
                {
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "30");
                        serializer.attribute("", "attrname", "CODE");
                        serializer.attribute("", "fieldtype", "string.uni");
                        serializer.attribute("", "required", "true");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "160");
                        serializer.attribute("", "attrname", "DESCRIPTION");
                        serializer.attribute("", "fieldtype", "string.uni");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "SUBTYPE", "Binary");
                        serializer.attribute("", "WIDTH", "8");
                        serializer.attribute("", "attrname", "ATTACHMENTS");
                        serializer.attribute("", "fieldtype", "bin.hex");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "2");
                        serializer.attribute("", "attrname", "ISACTIVE");
                        serializer.attribute("", "fieldtype", "string.uni");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.endTag("", "FIELDS");
                }
                serializer.startTag("", "PARAMS");
                {
                    // LCID 0 and MD_SEMANTICS 2 are the same pair the string header uses on its
                    // nested PARAMS.
                    serializer.attribute("", "LCID", "0");
                    serializer.attribute("", "MD_SEMANTICS", "2");
                    serializer.endTag("", "PARAMS");
                }
                serializer.endTag("", "METADATA");
            }
            serializer.startTag("", "ROWDATA");
            {
                serializer.startTag("", "ROW");
                {
                    // getCode and getName go straight into the row. ATTACHMENTS is declared in
                    // METADATA but gets no attribute in the row.
                    serializer.attribute("", "CODE", cc.getCode());
                    serializer.attribute("", "DESCRIPTION", cc.getName());
                    serializer.attribute("", "ISACTIVE", "T");
                    serializer.endTag("", "ROW");
                }
                serializer.endTag("", "ROWDATA");
            }
            serializer.endTag("", "DATAPACKET");
        }
        // endDocument closes any open tags and flushes pending output into the StringWriter.
        // Reading the writer before this call could miss the tail of the document.
        serializer.endDocument();
        return writer.toString();
    }



    /**
     * Builds a customer packet with XmlSerializer instead of string concatenation and its own
     * METADATA listing. Two nested tables are declared, sdsCreditControl and sdsBranch. The row
     * carries empty sdsTariff, sdsBankAcc and sdsCreditControl children plus one BILLING branch
     * row. Unlike customerToStirngSQL, CREATIONDATE comes from the customer's getCreatedAt,
     * formatted with StrProcess.sdfshort, and the row adds LASTMODIFIED and an ADDRESS4 built from
     * the city, postcode, state and country parts.
     */
    public String customerToXML(Customer c) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "DATAPACKET");
        {
            serializer.attribute("", "Version", "2.0");
            serializer.startTag("", "METADATA");
            {
                serializer.startTag("", "FIELDS");
                {
                    // Field names and widths match the string header, apart from the set of nested
                    // tables and SUSPENDMSG, which is 150 wide here and 200 in the header.
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "CODE");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.attribute("", "required", "true");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "CONTROLACCOUNT");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "100");
                        serializer.attribute("", "attrname", "COMPANYNAME");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "100");
                        serializer.attribute("", "attrname", "COMPANYNAME2");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "15");
                        serializer.attribute("", "attrname", "COMPANYCATEGORY");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "AREA");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "AGENT");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "100");
                        serializer.attribute("", "attrname", "BIZNATURE");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "CREDITTERM");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "DECIMALS", "2");
                        serializer.attribute("", "WIDTH", "19");
                        serializer.attribute("", "attrname", "CREDITLIMIT");
                        serializer.attribute("", "fieldtype", "fixedFMT");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "DECIMALS", "2");
                        serializer.attribute("", "WIDTH", "19");
                        serializer.attribute("", "attrname", "OVERDUELIMIT");
                        serializer.attribute("", "fieldtype", "fixedFMT");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "1");
                        serializer.attribute("", "attrname", "STATEMENTTYPE");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "6");
                        serializer.attribute("", "attrname", "CURRENCYCODE");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "DECIMALS", "2");
                        serializer.attribute("", "WIDTH", "19");
                        serializer.attribute("", "attrname", "OUTSTANDING");
                        serializer.attribute("", "fieldtype", "fixedFMT");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "1");
                        serializer.attribute("", "attrname", "ALLOWEXCEEDCREDITLIMIT");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "1");
                        serializer.attribute("", "attrname", "ADDPDCTOCRLIMIT");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "1");
                        serializer.attribute("", "attrname", "AGINGON");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "1");
                        serializer.attribute("", "attrname", "STATUS");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "PRICETAG");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "attrname", "CREATIONDATE");
                        serializer.attribute("", "fieldtype", "date");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "10");
                        serializer.attribute("", "attrname", "TAX");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "50");
                        serializer.attribute("", "attrname", "TAXEXEMPTNO");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "attrname", "TAXEXPDATE");
                        serializer.attribute("", "fieldtype", "date");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "20");
                        serializer.attribute("", "attrname", "REGISTERNO");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "20");
                        serializer.attribute("", "attrname", "GSTNO");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "SUBTYPE", "Binary");
                        serializer.attribute("", "WIDTH", "8");
                        serializer.attribute("", "attrname", "ATTACHMENTS");
                        serializer.attribute("", "fieldtype", "bin.hex");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "WIDTH", "80");
                        serializer.attribute("", "attrname", "REMARK");
                        serializer.attribute("", "fieldtype", "string");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "SUBTYPE", "Binary");
                        serializer.attribute("", "WIDTH", "8");
                        serializer.attribute("", "attrname", "NOTE");
                        serializer.attribute("", "fieldtype", "bin.hex");
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        // For a nested field, its attributes have to be set before the child
                        // FIELDS tag opens, because the serializer closes the FIELD start tag as
                        // soon as child content begins.
                        serializer.attribute("", "attrname", "sdsCreditControl");
                        serializer.attribute("", "fieldtype", "nested");
                        serializer.startTag("", "FIELDS");
                        {
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "attrname", "DTLKEY");
                                serializer.attribute("", "fieldtype", "i4");
                                serializer.attribute("", "required", "true");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "10");
                                serializer.attribute("", "attrname", "CODE");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.attribute("", "required", "true");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "2");
                                serializer.attribute("", "attrname", "DOCTYPE");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "attrname", "CONTROLTYPE");
                                serializer.attribute("", "fieldtype", "i4");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "150");
                                serializer.attribute("", "attrname", "SUSPENDMSG");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.endTag("", "FIELDS");
                        }
                        // Opened and closed at once, so it comes out as an empty PARAMS element
                        // with no attributes.
                        serializer.startTag("", "PARAMS");
                        {
                            serializer.endTag("", "PARAMS");
                        }
                        serializer.endTag("", "FIELD");
                    }
                    serializer.startTag("", "FIELD");
                    {
                        serializer.attribute("", "attrname", "sdsBranch");
                        serializer.attribute("", "fieldtype", "nested");
                        serializer.startTag("", "FIELDS");
                        {
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "attrname", "DTLKEY");
                                serializer.attribute("", "fieldtype", "i4");
                                serializer.attribute("", "required", "true");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "10");
                                serializer.attribute("", "attrname", "CODE");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.attribute("", "required", "true");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "1");
                                serializer.attribute("", "attrname", "BRANCHTYPE");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "100");
                                serializer.attribute("", "attrname", "BRANCHNAME");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "60");
                                serializer.attribute("", "attrname", "ADDRESS1");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "60");
                                serializer.attribute("", "attrname", "ADDRESS2");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "60");
                                serializer.attribute("", "attrname", "ADDRESS3");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "60");
                                serializer.attribute("", "attrname", "ADDRESS4");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "70");
                                serializer.attribute("", "attrname", "ATTENTION");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "30");
                                serializer.attribute("", "attrname", "PHONE1");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "30");
                                serializer.attribute("", "attrname", "PHONE2");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "30");
                                serializer.attribute("", "attrname", "FAX1");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "30");
                                serializer.attribute("", "attrname", "FAX2");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.startTag("", "FIELD");
                            {
                                serializer.attribute("", "WIDTH", "200");
                                serializer.attribute("", "attrname", "EMAIL");
                                serializer.attribute("", "fieldtype", "string");
                                serializer.endTag("", "FIELD");
                            }
                            serializer.endTag("", "FIELDS");
                        }
                        serializer.startTag("", "PARAMS");
                        {
                            serializer.endTag("", "PARAMS");
                        }
                        serializer.endTag("", "FIELD");
                    }
                    serializer.endTag("", "FIELDS");
                }
                // Top-level PARAMS is empty here, while the string header fills the same element
                // with field links.
                serializer.startTag("", "PARAMS");
                {
                    serializer.endTag("", "PARAMS");
                }
                serializer.endTag("", "METADATA");
            }
            serializer.startTag("", "ROWDATA");
            {
                serializer.startTag("", "ROW");
                {
                    // Constants fill every column that is not taken from the customer. Only CODE,
                    // COMPANYCATEGORY, COMPANYNAME, CREATIONDATE and CREDITTERM are read from the
                    // Customer.
                    serializer.attribute("", "ADDPDCTOCRLIMIT", "T");
                    serializer.attribute("", "AGENT", "----");
                    serializer.attribute("", "AGINGON", "I");
                    serializer.attribute("", "ALLOWEXCEEDCREDITLIMIT", "T");
                    serializer.attribute("", "AREA", "----");
                    serializer.attribute("", "CODE", c.getCode());
                    serializer.attribute("", "COMPANYCATEGORY", c.getCategoryCode());
                    serializer.attribute("", "COMPANYNAME", c.getCname());
                    serializer.attribute("", "CONTROLACCOUNT", "300-000");
                    // The date text follows the StrProcess.sdfshort pattern, not the yyyyMMdd
                    // pattern that the string builder uses.
                    serializer.attribute("", "CREATIONDATE", StrProcess.sdfshort.format(c.getCreatedAt()));
                    serializer.attribute("", "CREDITLIMIT", "30000.00");
                    serializer.attribute("", "CREDITTERM", c.getDefaultTermCode());
                    serializer.attribute("", "CURRENCYCODE", "----");
                    serializer.attribute("", "LASTMODIFIED", "0");
                    serializer.attribute("", "OUTSTANDING", "0.00");
                    serializer.attribute("", "OVERDUELIMIT", "0.00");
                    serializer.attribute("", "STATEMENTTYPE", "O");
                    serializer.attribute("", "STATUS", "A");

                    // The child elements come after all of the row's attributes, as the serializer
                    // requires. Each empty child is opened and closed at once.
                    serializer.startTag("", "sdsTariff");
                    serializer.endTag("", "sdsTariff");
                    serializer.startTag("", "sdsBankAcc");
                    serializer.endTag("", "sdsBankAcc");
                    serializer.startTag("", "sdsCreditControl");
                    serializer.endTag("", "sdsCreditControl");
                    serializer.startTag("", "sdsBranch");
                    {
                        serializer.startTag("", "ROWsdsBranch");
                        {
                            // The same fixed DTLKEY of -1 is also used in the branch row written
                            // by customerToStirngSQL.
                            serializer.attribute("", "DTLKEY", "-1");
                            serializer.attribute("", "BRANCHNAME", "BILLING");
                            serializer.attribute("", "BRANCHTYPE", "B");
                            serializer.attribute("", "CODE", c.getCode());
                            // Null address and contact parts become empty strings, so the
                            // serializer gets a concrete value for every attribute on the branch
                            // row.
                            serializer.attribute("", "ADDRESS1", c.getCadd()==null?"":c.getCadd());
                            serializer.attribute("", "ADDRESS2",c.getCadd2()==null?"": c.getCadd2());
                            serializer.attribute("", "ADDRESS3",c.getCadd3()==null?"":  c.getCadd3());
                            // Joins city, postcode, state and country and skips null parts; every
                            // part except country adds a trailing comma and space. With city X,
                            // postcode null, state Y and country null, the result is "X, Y, ".
                            // With all four parts null, it is empty.
                            serializer.attribute("", "ADDRESS4", (c.getCaddcity()==null?"": c.getCaddcity() + ", ") +
                                    (c.getCaddpostcode()==null?"":c.getCaddpostcode()+ ", ") +
                                    (c.getCaddState()== null?"":c.getCaddState()+ ", ") +
                                    (c.getCaddCountry()==null?"":c.getCaddCountry()));
                            serializer.attribute("", "PHONE1",c.getcPhone()==null?"": c.getcPhone());
                            serializer.attribute("", "EMAIL", c.getEmail()==null?"":c.getEmail());
                            serializer.endTag("", "ROWsdsBranch");
                        }
                        serializer.endTag("", "sdsBranch");
                    }
                    serializer.endTag("", "ROW");
                }
                serializer.endTag("", "ROWDATA");
            }
            serializer.endTag("", "DATAPACKET");
        }
        serializer.endDocument();
        return writer.toString();
    }

    // Escapes a value for use inside a double-quoted XML attribute; null becomes ""
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        // The ampersand has to be replaced first. Done after the angle brackets, it would turn a
        // fresh &lt; into &amp;lt;. For example, A&B <x> becomes A&amp;B &lt;x&gt;. Single quotes
        // are left unchanged, which is enough because every attribute built here is double-quoted.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Builds a customer file as a raw string: header, then this customer's ROW attributes, then
     * one BILLING branch row, then the closing tags for ROW, ROWDATA and DATAPACKET. Every
     * customer value passes through escapeXml, so a null getter leaves the attribute with an
     * empty value. The whole document is logged at info level before it
     * is returned.
     */
    public String customerToStirngSQL(Customer c){
        StringBuilder sb = new StringBuilder();
        // header ends with an open ROW tag, and this text begins with a space, so CODE becomes the
        // first attribute of that tag. Each customer value is escaped before it is inserted.
        sb.append(header + " CODE=\"" + escapeXml(c.getCode())
                + "\" CONTROLACCOUNT=\"300-000\" COMPANYNAME=\"" + escapeXml(c.getCname()) + "\" COMPANYCATEGORY=\"" + escapeXml(c.getCategoryCode()) + "\" AREA=\"----\" AGENT=\"----\"");
        sb.append(" CREDITTERM=\"" + escapeXml(c.getDefaultTermCode()) + "\"");
        // Credit, currency, status and aging values are the same constants customerToXML writes.
        // The closing > after CREATIONDATE ends the ROW start tag, so the nested tables can follow
        // as its children.
        sb.append(
                " CREDITLIMIT=\"30000.00\"" +
                        " OVERDUELIMIT=\"0.00\"" +
                        " STATEMENTTYPE=\"O\""+
                        " CURRENCYCODE=\"----\""+
                        " OUTSTANDING=\"0.00\""+
                        " ALLOWEXCEEDCREDITLIMIT=\"T\""+
                        " ADDPDCTOCRLIMIT=\"T\""+
                        " AGINGON=\"I\""+
                        " STATUS=\"A\"" +
                        " CREATIONDATE=\"" + sdfFileNam_2.format(Calendar.getInstance().getTime()) + "\"" +
                        ">");

        // The three nested tables follow in the order the header declares them. Bank account and
        // credit control stay empty, and only the branch table gets a row.
        sb.append( "<sdsBankAcc></sdsBankAcc>" +
                "<sdsCreditControl></sdsCreditControl>" +
                "<sdsBranch>");

        // Writes one self-closed BILLING branch per customer and repeats CODE from the parent row.
        // PHONE2 and FAX1 are fixed values, and this row carries no ADDRESS4 attribute.
        sb.append("<ROWsdsBranch DTLKEY=\"-1\" CODE=\"" + escapeXml(c.getCode())
                + "\" BRANCHTYPE=\"B\""+
                " BRANCHNAME=\"BILLING\" ADDRESS1=\"" + escapeXml(c.getCadd()) + "\" ADDRESS2=\"" + escapeXml(c.getCadd2()) + "\" ADDRESS3=\"" + escapeXml(c.getCadd3()) + "\" PHONE1=\"" + escapeXml(c.getcPhone()) +"\""+
                " PHONE2=\"\" FAX1=\"123\" EMAIL=\"" + escapeXml(c.getEmail()) +"\"/>");
        // Tags close in the reverse of their opening order: sdsBranch, then ROW and ROWDATA, which
        // were both opened inside header, then DATAPACKET.
        sb.append("</sdsBranch>");
        sb.append("</ROW>");
        sb.append("</ROWDATA>");
        sb.append("</DATAPACKET>");



        // The string is finished before it is logged, so the log shows exactly the text that
        // createFileCustomer writes to disk.
        String str =sb.toString();
        Log.i(TAG,str);
        return str;
    }


    /**
     * Writes one category to the file CompanyCategory.<code>.XML in the given folder. The path
     * goes into fileList first; then any existing file with that name is deleted and created
     * again, and the text from customerCategoryToXML is written. Each failure is printed and the
     * method carries on: a serializer failure writes the exception message as the file content,
     * and a failed open leaves the file empty or absent. Two categories with the same code share
     * one path, so the later one overwrites the earlier.
     */
    private void createFileCustomerCategory(String exportFoldering, CustomerCategory cc) {
        // A category with code C01 gives the file name CompanyCategory.C01.XML inside the export
        // folder.
        String exportPayment =  "CompanyCategory."+cc.getCode()+".XML";

        String exportFilePath = exportFoldering + "/" + exportPayment;
        Log.d("CustomerCateogory", "adding Payment File : " + exportFilePath);
        fileList.add(exportFilePath);
        File fPayment = new File(exportFilePath);
        // createNewFile throws an IOException when the parent folder is missing, so doInBackground
        // has to create the folder before this method runs.
        if (!fPayment.exists()) {
            try {
                fPayment.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                fPayment.delete();
                fPayment.createNewFile();

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        String XML_HEADER = "";
        try {
            XML_HEADER = customerCategoryToXML(cc);
        } catch (IOException e1) {
            XML_HEADER = e1.getMessage();
        }

            FileOutputStream fOut_Payment = null;
            try {
                fOut_Payment = new FileOutputStream(fPayment);
                fOut_Payment.write(XML_HEADER.getBytes());

                fOut_Payment.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // close runs in finally, so the stream is released even if write or flush fails.
                // fOut_Payment is still null if the stream never opened, and the check skips close
                // in that case.
                if (fOut_Payment != null) {
                    try {
                        fOut_Payment.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


    }

    /**
     * Follows the same write steps as createFileCustomerCategory, for AR_Customer.<code>.XML,
     * using the text from customerToStirngSQL. It catches any Exception thrown while the string is
     * built, not only IOException, and writes that exception's message in place of the document.
     */
    public void createFileCustomer(String exportFoldering, Customer c) {
        String exportPayment =  "AR_Customer."+c.getCode()+".XML";

        String exportFilePath = exportFoldering + "/" + exportPayment;
        Log.d("ArPayment", "adding Payment File : " + exportFilePath);
        // The path is added to fileList before the file is created, so it is listed even when
        // creating or writing the file fails.
        fileList.add(exportFilePath);
        File fPayment = new File(exportFilePath);
        if (!fPayment.exists()) {
            try {
                fPayment.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                fPayment.delete();
                fPayment.createNewFile();

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        String XML_HEADER = "";
        try {
            // Uses the string builder, so the file gets the fixed header and today's date as
            // CREATIONDATE rather than the customer's stored creation date.
            XML_HEADER = customerToStirngSQL(c);
        } catch (Exception e1) {
            XML_HEADER = e1.getMessage();
        }

            FileOutputStream fOut_Payment = null;
            try {
                fOut_Payment = new FileOutputStream(fPayment);
                fOut_Payment.write(XML_HEADER.getBytes());

                fOut_Payment.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fOut_Payment != null) {
                    try {
                        fOut_Payment.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


    }


    /**
     * Replaces d exactly as setD does.
     */
    public void setData(Data d){
        this.d = d;
    }
    public Context getCtx() {
        return ctx;
    }
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // getSQLExportPath is the parent folder. Each run makes its own subfolder there and writes
        // the zip next to that subfolder.
        String foldering = d.getSQLExportPath();
        // For sales prefix S1, the folder name is SQL_Customer_Export_From_S1_On_ followed by the
        // fifteen-character stamp from sdfFileNam_Time.
        String Name = "SQL_Customer_Export_From_"+d.getMyCompany().getMyCOM_SALES_PREFIX()+"_On_"+sdfFileNam_Time.format(Calendar.getInstance().getTime());
        String exportFoldering = foldering +"/" +
                Name;
        // The trailing slash lets later steps join a bare file name from the folder listing
        // directly to this path.
        String fileChildren = exportFoldering+"/";
        File fc = new File(fileChildren);
        if (!fc.exists()) {
            // mkdirs also creates any missing parent folders. The folder has to exist before the
            // file methods call createNewFile.
            fc.mkdirs();
        }
        // One DAO serves both queries and is closed before any customer file is written.
        CustomerDAO cDAO = new CustomerDAO(ctx);
        if(isExportCustomerCategory){
            // Every stored category is exported, with no filter applied.
            ArrayList<CustomerCategory> customerCategoryArrayList = cDAO.getAllCustomerCategory();
            for(CustomerCategory cc : customerCategoryArrayList){
                createFileCustomerCategory(exportFoldering,cc);
            }
        }
        ArrayList<Customer> customers = cDAO.getAllCustomers();
        // The DAO is closed before the write loop, since the full customer list is already in
        // memory and the loop makes no further queries.
        cDAO.close();
        // Each customer gets its own file, so the folder ends up with one file per category plus
        // one per customer, unless codes repeat.
        for(Customer c: customers){
            createFileCustomer(exportFoldering,c);
        }

        // The zip input comes from listing the folder on disk, not from fileList. It therefore
        // holds each file present once, in whatever order File.list returns.
        File f = new File(exportFoldering);
        String[] areaXML = f.list();
        for (int i = 0; i < areaXML.length; i++) {
            // f.list returns bare names, so each is prefixed with the folder path. For example,
            // AR_Customer.C001.XML becomes <folder>/AR_Customer.C001.XML.
            areaXML[i] = fileChildren + areaXML[i];
            Log.i(TAG,"Starting to file the xml : "+areaXML[i]);
        }

        // The archive sits next to the folder and takes the folder's name with .ZIP appended. The
        // folder and its XML files stay on disk.
        Compress c = new Compress(areaXML, exportFoldering + ".ZIP");
        // Stored before zipping. onPostExecute reads it only when the result is null, which
        // happens only after a successful zip.
        exportFileLocation= exportFoldering + ".ZIP";
        try {
            c.zip();
        } catch (IOException e) {
            e.printStackTrace();
            // A non-null String result tells onPostExecute to show this text and skip the email.
            return "Error :Customer ZIP File Create Failed";
        }

        Log.i(TAG,"Starting ZIPPING to "+ exportFileLocation);
        // null is the success signal that onPostExecute checks before it sends the email.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    /**
     * Runs on the UI thread after the zip is written. It hands the zip path to ExportUtil.email,
     * addressed to the company's own email, with the sales prefix in the subject. An error from
     * doInBackground is shown instead, and nothing is sent.
     */
    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground returns either null or a String.
        if (o != null) {
            TDToastView.makeText(ctx, (String) o, TDToastView.LENGTH_LONG).show();
            return;
        }
        // The recipient array holds one address, the company email read from d. The zip path
        // passed is the value that doInBackground stored in exportFileLocation.
        ExportUtil.email(ctx,new String[]{d.getMyCompany().getEmail()},ctx.getString(R.string.app_name)+" Customer Export List from JPPos: "+ d.getMyCompany().getMyCOM_SALES_PREFIX(),exportFileLocation,"");
        super.onPostExecute(o);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Keeps the bar for callers to read back through getProgressBar. The task's own callbacks here
     * do not update it.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ArrayList<Customer> getCustomerArrayList() {
        return customerArrayList;
    }
}
