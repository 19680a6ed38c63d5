/*
 * Shows one stored sales invoice read-only, and lets a user who enters the master password edit it
 * and save it again. onCreate loads the invoice from the intent extras and checks it against the
 * current company. initViewByBillTitle then builds one item row view per stored entry and a
 * working DocumentTitle that feeds the total fields. Saving runs validateDocument, then payDialog
 * (must-have category checks and the payment dialog), then PayButtonClickListener, then
 * AsyUpdateTask, which rebuilds the DocumentTitle from the rows, writes the database and sync
 * records, and shows the receipt. The shared state that every step reads and writes is
 * documentTitle, itemLayoutsList, currentCustomer, currentBranch, documentDate and the lock that
 * blocks a second save.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Updating_Bill;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.DocumentDrawingUtil;
import com.sydara.totemdynasty.Util.DocumentProcessingUtil;
import com.sydara.totemdynasty.Util.DocumentTextPrintingUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.ProgressLog;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.PaymentDialogModel;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.InvEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.IvTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.DeleteInvoiceTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.DeletePaymentTitleData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_INVOICE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;

public class Activity_Display_Update_Bill extends AppCompatActivity {

	/**
	 * Container the item row views are added to, in the same order as itemLayoutsList;
	 * getItemsLayout returns this same instance.
	 */
	LinearLayout itemsLayout;
	TextView tvBillDate, tvBillTime;
	LinearLayout saveLayout;
	Button btsearcCustomer;
	TextView  addText;
	LinearLayout customer_detail_layout, paidLayout, branchLayout;
	RelativeLayout remarkLayout;
	TextView customerName, customerCodeTv, totalPrice, customerGST, customerAdd, gstNoText, billNumber, status, paidAmount,paidText,
    	grossText, gstText,grossCurrency, gstCurrency, remarkTV, cnAmount, cnCount, totalGross, totalGST,
		tvBranch
			;

	/**
	 * Loaded once in onCreate and passed to MultiPriceDAO each time a row is repriced after a
	 * customer change or a product is added; getPriceStrategyModel returns it.
	 */
	PriceStrategyModel priceStrategyModel;
	Context ctx;
	Customer currentCustomer;
	Branch currentBranch;
	Calendar c;
	/**
	 * Application object cast from getApplication; it supplies the company, sales taxes, file
	 * paths, printing flags, the master password and the current user.
	 */
	Data d;
	/**
	 * Invoice as loaded from the database. It stays null when loading throws, and then no click
	 * listeners are installed. Many methods read entry 0 of its entry list, so they need at least
	 * one entry.
	 */
	BillTitle bt;
	/**
	 * onCreate replaces PAPER_LENGTH with the printer length and makes lineBraker that many
	 * asterisks; for a length of 32, lineBraker becomes 32 '*' characters and is passed to the
	 * text receipt builders as the separator line.
	 */
	int PAPER_LENGTH = 32;String lineBraker = "";DecimalFormat df = new DecimalFormat("0.00");
    String TAG = "Aty_DisplayUpdateBill";
	MyCompany currentCompany = null;
	/**
	 * One row view per invoice line, in screen order; a row's displayed index is its position plus
	 * one. idList collects the database ids of the stored entries in initViewByBillTitle.
	 */
	private ArrayList<Layout_Item_View_Updating_Bill> itemLayoutsList; ArrayList<Long> idList = new ArrayList<>();
	DocumentTitle documentTitle;
	/**
	 * Flag that PayButtonClickListener sets before starting AsyUpdateTask and that onPostExecute
	 * clears, so a second tap on the pay button cannot start a second save while one is running.
	 */
	ProgressLog lock;
	/**
	 * Invoice date used for saving and printing; it starts as a copy of entry 0's date and changes
	 * only through the date picker in edit mode.
	 */
	Date documentDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// hide title bar and set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(getString(R.string.inv_detauk));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__display__update__bill);

		// Starts unlocked so the first pay tap is accepted.
		lock = new ProgressLog();
		lock.setLock(false);
		this.ctx = this;
		MultiPriceDAO orm = new MultiPriceDAO(this);
		// The price strategy is read once here and the DAO is closed right away; later repricing
		// reuses this model.
		priceStrategyModel = orm.getAllPriceStrategyModel();orm.close();
		c = Calendar.getInstance();
		d = (Data)getApplication();
		currentCompany = d.getMyCompany();
		// Paper length comes from the global printer setting; the 32 above is only the value
		// before this line runs.
		PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for(int i = 0; i< PAPER_LENGTH;i++) lineBraker+="*";

		itemLayoutsList = new ArrayList<>();

		// Views must be bound before initViewByBillTitle writes the loaded invoice into them.
		initView();
        // Any exception while loading leaves bt null and shows a non-cancelable dialog whose OK
        // button closes the activity, so the screen is never left showing a half-loaded invoice.
        try {
        	bt = getBillTitle();
        } catch (Exception e) {
        	e.printStackTrace();
        	bt = null;
        	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(R.string.error);
			builder.setIcon(R.drawable.icon_error);
			builder.setMessage("Document Error Detected, Please contact System administrator");
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Activity_Display_Update_Bill.this.finish();
				}
			});
			// Not cancelable, so the user can only leave through OK, which finishes the activity.
			builder.setCancelable(false);
			builder.show();
        }

        // Order matters: validateBillTitle only warns about company or tax mode mismatch;
        // initViewByBillTitle fills documentTitle and the rows that the tax mode correction dialog
        // then edits; the term check is last and only reports.
        if(bt != null) {
	        validateBillTitle(bt, currentCompany);
	        initViewByBillTitle(bt);
	        // If entries disagree on tax mode, this may open the password and tax mode dialog; its
	        // return value is ignored here.
	        validateAndEditAndModifyBillTitleIfTaxModeNotConsistant(bt);
	        String errorMessage = validateBillTitleTermCodeConsistant(bt);
			// An empty message means every entry after the first matches both the entry before it
			// and the invoice's own term code.
			if (!errorMessage.isEmpty()) {
				AlertDialog.Builder aDia = new AlertDialog.Builder(ctx);
				aDia.setTitle(R.string.error);
				aDia.setMessage("Error : Transaction term code consistency error detected, Please contact system manager for solving this issue: " + "\n" + errorMessage);
				aDia.setIcon(R.drawable.icon_error);
				aDia.show();
			}
	        // onActivityResult dispatches on the result code, so the customer chosen here is
	        // handled by result code 5, not by the request code 1.
	        btsearcCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Activity_Display_Update_Bill.this, Activity_identify_customer.class);
					startActivityForResult(intent, 1);
				}
			});

	        saveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// validateDocument shows its own error dialog and returns false on any
					// problem; only after it passes is the total text parsed as a BigDecimal and
					// handed to payDialog as the amount due.
					if (validateDocument(ctx)) payDialog(new BigDecimal(totalPrice.getText().toString()));
				}
			});
        }
	}

	/**
	 * Binds every widget field. It also hides the customer search button and the save layout, so
	 * the screen opens read-only until setEditing(true) shows them.
	 */
	public void initView() {
		itemsLayout = (LinearLayout) findViewById(R.id.ItemsLayout_check);
		tvBillDate = (TextView) findViewById(R.id.bill_date);
		tvBillTime = (TextView) findViewById(R.id.bill_time);
		saveLayout = (LinearLayout) findViewById(R.id.savebillLayout_check);
		btsearcCustomer = (Button) findViewById(R.id.search_customer_check);
		customerName = (TextView) findViewById(R.id.CustomerName_newBill_check);
		customerCodeTv = (TextView) findViewById(R.id.tv_customer_code);
		customerGST = (TextView) findViewById(R.id.CustomerGST_newBill_check);
		gstNoText = (TextView) findViewById(R.id.gstno_text);
		customerAdd = (TextView) findViewById(R.id.address_newBill_check);
		addText = (TextView) findViewById(R.id.address_text);
		totalPrice = (TextView) findViewById(R.id.total_price_check);
		totalGross= (TextView) findViewById(R.id.gross_total_check);
		totalGST = (TextView) findViewById(R.id.gst_total_check);

		customer_detail_layout = (LinearLayout) findViewById(R.id.customer_detail_layout_check);

		btsearcCustomer.setVisibility(View.GONE);
		saveLayout.setVisibility(View.GONE);

		billNumber = (TextView) findViewById(R.id.BillNo_check);
		status = (TextView) findViewById(R.id.status_bill_update);
		paidAmount= (TextView) findViewById(R.id.paid_amount);
		paidLayout = (LinearLayout) findViewById(R.id.paid_layout);
		remarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);
		remarkTV = (TextView) findViewById(R.id.remark_tv);
		cnAmount = (TextView) findViewById(R.id.cn_amount);
		cnCount = (TextView) findViewById(R.id.cn_count);
		paidText = (TextView) findViewById(R.id.paid_text);
		grossText = (TextView) findViewById(R.id.textView6);
		gstText = (TextView) findViewById(R.id.textView61);
		grossCurrency = (TextView) findViewById(R.id.textView20);
		gstCurrency = (TextView) findViewById(R.id.textView62);
		branchLayout = (LinearLayout) findViewById(R.id.branch_layout);
		tvBranch = (TextView) findViewById(R.id.tv_branch);
	}

	/**
	 * Picks one of three DAO lookups from the intent extras and closes both DAOs before returning.
	 * When "Bill_Date" is present, the bill is looked up by number, date, customer code and item
	 * count. Otherwise, when "CUSTOMER_CODE" is present, number, customer code, net total string
	 * and item count are packed into a string array. Otherwise only the bill number is used. A
	 * missing item count extra reads as 0.
	 */
	public BillTitle getBillTitle()
	{
		BillTitle bResult;
		BillDAO bOrm = new BillDAO(ctx);
		CustomerDAO cOrm = new CustomerDAO(ctx);

		String billDate = getIntent().getStringExtra("Bill_Date");
		if (billDate != null)
		{
			// Customer code and item count narrow the date lookup, presumably so bills sharing a
			// number on that date can be told apart.
			String customerCode = getIntent().getStringExtra("Bill_CustomerCode");
			int itemCount = getIntent().getIntExtra("Bill_ItemCount", 0);
			bResult = bOrm.getBillTitleByNumberAndDate(getIntent().getStringExtra("Bill_ID"), cOrm, billDate,
					customerCode, itemCount);
		}
		else
		{
			// The array order (number, empty string, customer code, net total text, item count as
			// text) is what getBillTitleByNumber receives positionally.
			if (getIntent().getStringExtra("CUSTOMER_CODE") != null)
				bResult = bOrm.getBillTitleByNumber(new String[]{ getIntent().getStringExtra("Bill_ID"),
					"","" + getIntent().getStringExtra("CUSTOMER_CODE"),
						getIntent().getStringExtra("NET_TOTAL_STRING"),
						"" + getIntent().getIntExtra("CUSTOMER_ITEM_COUNT", 0)},
					cOrm);
			else bResult = bOrm.getBillTitleByNumber_Original(new String[]{getIntent().getStringExtra("Bill_ID")}, cOrm);
		}
		// Both DAOs are closed only on the normal return path.
		bOrm.close();
		cOrm.close();
		return bResult;
	}

	/**
	 * Fills the screen and documentTitle from the loaded invoice: it converts the invoice to a
	 * DocumentTitle with the application's sales taxes, looks up the term, shows date, remark,
	 * customer and status, creates one read-only row per entry, recomputes totals and copies entry
	 * 0's date. The later methods need bt's entry list to be non-empty, its customer and branch to
	 * be non-null, and every entry's product code to resolve to a product.
	 */
	public void initViewByBillTitle(BillTitle bt)
    {
        // 1. Initial DocumentTitle
		this.documentTitle = bt.toDocumentTitle(d.getSalesTaxes(), ctx);

		// 2. Init id List
		for(Bill b:bt.getEntryList()) idList.add(b.getId());

		// 3. Initial Term
		String termCode = bt.getPayInfo().getTermCode();
		// The term is looked up by the invoice's own term code; currentTerm is null when no term
		// has that code, and every use below checks for that.
		TermDAO orm = new TermDAO(this);
		currentTerm = orm.getTermsByCode(termCode);
		orm.close();

		Log.i(TAG, "TERM IS " + termCode + ", IS NULL? " +(currentTerm == null));

		// Date and time are formatted separately from the invoice's document date into their two
		// fields.
		tvBillDate.setText(StrProcess.sdfDate.format(bt.getDocDate()).trim());
		tvBillTime.setText(StrProcess.sdfTime_Min.format(bt.getDocDate()));

		// The remark is taken from entry 0 only, and the remark block is hidden when it is blank
		// after trimming.
		remarkTV.setText(bt.getEntryList().get(0).getBillRemark());
		if (remarkTV.getText().toString().trim().isEmpty())
		{
			remarkLayout.setVisibility(View.GONE);
		} else
		{
			remarkLayout.setVisibility(View.VISIBLE);
		}
		// Both customer and branch must be set before setCustomerView, which reads both.
		currentCustomer = bt.getCustomer();

		currentBranch = bt.getBranch();
		setCustomerView();

		// 5. Bill Number
		billNumber.setText(bt.getDocNo());

		// 6. Bill Status
		if (bt.getPaymentStatus() == 0)
		{
			// Payment status 0 is shown as closed with the paid block hidden. Status 1 is shown
			// open, with the paid amount and its label visible. Status 2 is shown closed, with the
			// amount visible but its label invisible. Any other value leaves the status text and
			// visibility as laid out.
			if (currentTerm == null) status.setText("Closed ( *NOT AVAILABLE)");
			else status.setText("Closed ("+ currentTerm.getDescription() +")");

			status.setTextColor(getResources().getColor(R.color.dark_dark_green));
			paidLayout.setVisibility(View.GONE);
			paidText.setVisibility(View.INVISIBLE);
		}
		else if (bt.getPaymentStatus() == 1)
		{
			// Not yet closed credit sales
			if(currentTerm == null) status.setText("Open (Credit Sale)");
			else status.setText("Open ("+currentTerm.getDescription()+")");

			status.setTextColor(getResources().getColor(R.color.orange));
			paidLayout.setVisibility(View.VISIBLE);
			paidText.setVisibility(View.VISIBLE);
		}
		else if (bt.getPaymentStatus() == 2)
		{
			status.setText("");
			// Closed credit sales
			if(currentTerm == null) status.setText("Closed (Credit Sale NO TERM)");
			else status.setText("Closed ("+currentTerm.getDescription()+")");
			status.setTextColor(getResources().getColor(R.color.dark_dark_green));
			paidLayout.setVisibility(View.VISIBLE);
			paidText.setVisibility(View.INVISIBLE);
		}
		// Paid amount is shown whatever the status, though the block holding it is hidden for
		// status 0.
		paidAmount.setText(StrProcess.processBigDecimal_Price(bt.getPaidAmount(), 1)); 

		// 7. Item views
		ProductDAO orm2 = new ProductDAO(ctx);
		// One product lookup per stored entry. The row is built with the entry's own GST mode and
		// the flag true, which later makes it eligible for customer repricing through
		// isFromOriginal. It is added to the list before setValues so that the index passed in
		// equals the row's 1-based position.
		for (Bill b : bt.getEntryList())
		{
			Log.d(TAG, "GST RATE of the BILL: " + b.getTaxRate() + "-" + b.getTaxCode().getCode());
			Product p2 = orm2.getProductByCode(b.getProductCode());
			Layout_Item_View_Updating_Bill v = new Layout_Item_View_Updating_Bill(this,
					((Data) getApplication()), this, b.getGstMode(), p2, true);
			Log.i(TAG, "Add New Layout: GST" + b.getGstMode()+","+p2.getName());
			// Editing is disabled before the row is shown, so stored lines open read-only.
			v.setEditEnable(false);
			itemLayoutsList.add(v);
			itemsLayout.addView(v);
			// Stored rows are filled with mode 1 and the entry's saved price, UOM, tax code,
			// quantity, remark, discount, GST inclusion, UOM rate and tax rate; rows added later
			// in onActivityResult use mode 2 and current product data.
			v.setValues(1, p2.getId(), p2.getCode(), p2.getName(), b.getPrice(), b.getUOM(), b.getTaxCode().getCode(), itemLayoutsList.size(),
					b.getQty(), b.getRemark(), b.getDiscountType(), b.getDiscountValue(), b.getGstInclusive(), b.getUomRate(), b.getTaxRate());
			// The product's current name is written back into the stored Bill, so receipts built
			// from bt show the product table's name.
			b.setProductName(p2.getName());
		}
		orm2.close();

		// 8. Update Total Price
		updateTotalPrice();

		// Cloned so documentDate does not share a Date object with entry 0.
		this.documentDate = (Date) bt.getEntryList().get(0).getDate().clone();

		btsearcCustomer.setVisibility(View.GONE);
		for(Layout_Item_View_Updating_Bill v : itemLayoutsList) v.setEditEnable(false);

		// Credit note count and amount come from entry 0 only.
		cnCount.setText(""+bt.getEntryList().get(0).getCnCount());
		cnAmount.setText(""+StrProcess.processBigDecimal_Price(bt.getEntryList().get(0).getCnAmount(), 1));

		// Tax mode 0 hides all gross and GST total rows; nothing here shows them again for other
		// modes, so they keep the layout's visibility.
		if (bt.getTaxMode()== 0)
		{
			grossText.setVisibility(View.GONE);
			gstText.setVisibility(View.GONE);
			grossCurrency.setVisibility(View.GONE);
			gstCurrency.setVisibility(View.GONE);
			totalGross.setVisibility(View.GONE);
			totalGST.setVisibility(View.GONE);
		}
    }

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(((Data)getApplication()).isReInitialbyRestart()) {
			Intent mStartActivity = new Intent(getApplicationContext(), SplashActivity.class);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity); finish();
		}
	}

    /**
     * Writes the receipt text to the invoice text folder as fileName.txt, replacing any existing
     * file. The content is encoded with the platform default charset by getBytes(). IOException is
     * printed and swallowed, so callers get no signal of failure.
     */
    public void writeToFileTXT(String fileName,String Content) {
		try {
			// The folder is created with all missing parents before the file is made.
			File path = new File(d.getInvoicePath() + "/");
			// Make it, if it doesn't exit
			if (!path.exists())  {  path.mkdirs(); }
			File file = new File(path, fileName + ".txt");

			// An existing file is deleted and recreated, so the new text never appends to an old
			// receipt.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(file);
			fOut.write(Content.getBytes());
			fOut.flush();
			fOut.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
    }

	/**
	 * Writes the invoice PDF for a save. It empties or creates fileName.pdf in the invoice PDF
	 * folder, then lets iTextPDF_INVOICE fill it from the given DocumentTitle, the payment model
	 * and the text shown on screen. It returns the PDF path, or an empty string when anything
	 * throws.
	 */
	public String writeToFilePDFWithDocument(String fileName, PaymentDialogModel model, DocumentTitle dt)
    {
        try {
            File path = new File(d.getInvoicePDF() + "/");
            // Make it, if it doesn't exit
            if (!path.exists()) {
                path.mkdirs();
            }

            File pdfFile = new File(path, fileName + ".pdf");

            // An existing PDF is deleted and recreated, so iTextPDF always writes into an empty
            // file.
            if (!pdfFile.exists()) {
                pdfFile.createNewFile();
            } else {
                pdfFile.delete();
                pdfFile.createNewFile();
                Log.d(TAG, "Pdf file already existed, removing, and create new file");
            }

            iTextPDF_INVOICE pdf = new iTextPDF_INVOICE(d);
            // A signature line is printed when signing is enabled and the invoice is paid (status
            // 0), or when credit invoice signing is enabled and the invoice is not status 0.
            boolean setSign = (GlobalSetting.isSignEnabled() && bt.getPaymentStatus() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && bt.getPaymentStatus() != 0);
            // The paid amount passed is the rounded net total parsed from the total field, while
            // the amount tendered and change come from the payment model.
            pdf.tableOutput_invoiceWithDocuments(d.getInvoicePDF() + "/" + fileName + ".pdf", bt.getEntryList().get(0).getBillTitle(), d.getMyCompany(), billNumber.getText().toString(),
                    d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(documentDate.getTime()) : StrProcess.invoiceDateFormat.format(documentDate.getTime()),
                    customerName.getText().toString(), customerAdd.getText().toString(), customerGST.getText().toString(), GlobalSetting.isPrintItemCode(), model.getTermType(), model.getReqPaymentTimeStr(),
                    StrProcess.processPrice(NumberProcessUtil.calculateRound(new BigDecimal(totalPrice.getText().toString())), 1), model.getPayAmount(), model.getChangeAmount(),
					false, setSign, d.getPrintUOM(), dt, bt.getTaxMode(), model.getBillRemark(),
					CustomerUtil.getBanchName(currentCustomer, currentBranch));
            // The returned path is rebuilt the same way as the file above, so it names the file
            // just written.
            return d.getInvoicePDF() + "/" + fileName + ".pdf";
        } catch (IOException e) {
			// Both catch blocks return "", which callers can check to tell that no PDF was
			// produced.
			e.printStackTrace();
            Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
			return "";
		} catch (Exception e) {
            Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
            e.printStackTrace();
			return "";
        }
    }

    /**
     * Older PDF writer that passes each row's fields as parallel lists instead of a DocumentTitle;
     * the lists stay aligned because each loop pass appends exactly one value to every list.
     */
    @Deprecated
	public String writeToFilePDF(String fileName, PaymentDialog pDia)
    {
        try {
            File path = new File(d.getInvoicePDF() + "/");
            // Make it, if it doesn't exit
            if (!path.exists()) {
                path.mkdirs();
            }
            File pdfFile = new File(path, fileName + ".pdf");

            if (!pdfFile.exists()) {
                pdfFile.createNewFile();
            } else {
                pdfFile.delete();
                pdfFile.createNewFile();
            }
            MyCompany mCompany = d.getMyCompany();
            iTextPDF_INVOICE pdf = new iTextPDF_INVOICE(d);

            ArrayList<String> pcodeList = new ArrayList<String>();
            ArrayList<String> pNameList = new ArrayList<String>();
            ArrayList<String> pRemarkList = new ArrayList<String>();
            ArrayList<String> pGSTList = new ArrayList<String>();
            ArrayList<BigDecimal> pPriceList = new ArrayList<BigDecimal>();
            ArrayList<BigDecimal> pQuantityList = new ArrayList<BigDecimal>();
            ArrayList<Integer> pDiscounttypeList = new ArrayList<Integer>();
            ArrayList<BigDecimal> pDiscountvalueList = new ArrayList<BigDecimal>();
            ArrayList<Integer> pGstincludeList = new ArrayList<Integer>();
            ArrayList<BigDecimal> pGstratelist = new ArrayList<BigDecimal>();


            // Each row contributes one value to every list, so index i refers to the same item in
            // all ten lists.
            for (int i = 0; i < itemLayoutsList.size(); i++) {
				pcodeList.add(itemLayoutsList.get(i).getProductCode());
				pNameList.add(itemLayoutsList.get(i).getProductName());
				pGstratelist.add(itemLayoutsList.get(i).getGstRate());
				// A row whose remark is disabled still adds an empty string, to keep the remark
				// list aligned with the others.
				if (itemLayoutsList.get(i).getRemarkEnabled()) pRemarkList.add(itemLayoutsList.get(i).getRemarkContents());
				else pRemarkList.add("");
				pGSTList.add(itemLayoutsList.get(i).getGSTCode());
				pPriceList.add(itemLayoutsList.get(i).getPrice());
				pQuantityList.add(itemLayoutsList.get(i).getQty());
				pDiscounttypeList.add(itemLayoutsList.get(i).getDiscountType());
				pDiscountvalueList.add(itemLayoutsList.get(i).getDiscountValue());
				pGstincludeList.add(itemLayoutsList.get(i).getGstInclusive());
            }

			// Same signature rule as in writeToFilePDFWithDocument, based on the stored payment
			// status.
			boolean setSign = (GlobalSetting.isSignEnabled() && bt.getPaymentStatus() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && bt.getPaymentStatus() != 0);
            pdf.tableOutput_invoice(d.getInvoicePDF() + "/" + fileName + ".pdf", bt.getEntryList().get(0).getBillTitle(), mCompany.getMyCom_Name(), mCompany.getMyCom_RegistNo(),
                    mCompany.getAddressString(), mCompany.getMyCom_PhoneNo(), mCompany.getMyCom_GSTNo(), billNumber.getText().toString(),
                    d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(documentDate.getTime()) : StrProcess.invoiceDateFormat.format(documentDate.getTime()),
                    customerName.getText().toString(), customerAdd.getText().toString(), customerGST.getText().toString(), GlobalSetting.isPrintItemCode(), pcodeList,
                    pNameList, pRemarkList, pGSTList, pPriceList, pQuantityList, totalGross.getText().toString(), totalGST.getText().toString(), totalPrice.getText().toString(),
                    pDia.getTermType(), pDia.getReqPaymentTimeStr(), StrProcess.processPrice(NumberProcessUtil.calculateRound(new BigDecimal(totalPrice.getText().toString())), 1), pDia.getPayAmount(), pDia.getChangeAmount(),
                    getGSTSumaryString(), false, setSign, GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(),
                    pDiscounttypeList, pDiscountvalueList,pGstincludeList,pGstratelist);

			return d.getInvoicePDF() + "/" + fileName + ".pdf";
        } catch (IOException e) {
			e.printStackTrace();
            Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
			return "";
		} catch (Exception e) {
            Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
            e.printStackTrace();
			return "";
        }
    }

	/**
	 * Writes the customer name, code, branch, GST number and address into the header and decides
	 * which of those rows are visible. The default customer gets "Not Available" text and hidden
	 * address and GST rows. Any other customer has each of those rows hidden only when its text is
	 * blank after trimming.
	 */
	private void setCustomerView() {
		customerName.setText(currentCustomer.getCname());
		customerCodeTv.setText(currentCustomer.getCode());
		// The branch row is hidden only when the customer has exactly one branch and it is the
		// current branch; a customer with one branch "A" while the current branch is "A" hides it,
		// and two branches show it.
		boolean hasMoreThanOneBranch = !(currentCustomer.getBranchList().size() == 1 && currentBranch.getBranchCode().equals(currentCustomer.getBranchList().get(0).getBranchCode()));
		if (hasMoreThanOneBranch) branchLayout.setVisibility(View.VISIBLE);
		else branchLayout.setVisibility(View.GONE);
		tvBranch.setText(currentBranch.getBranch_display_name());
		// The default customer check uses the customer code against the global setting.
		if (GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
			customerAdd.setText("Not Available");
			customerGST.setText("Not Available");
			addText.setVisibility(View.GONE);
			customerAdd.setVisibility(View.GONE);
			gstNoText.setVisibility(View.GONE);
			customerGST.setVisibility(View.GONE);
		} else {
			// The address comes from the branch, not from the customer, so changing branch changes
			// the printed address.
			customerGST.setText(currentCustomer.getGST().trim());
			String addressString = currentBranch.getAddressString();
			customerAdd.setText(addressString);
			if (currentCustomer.getGST().trim().isEmpty()) {
				gstNoText.setVisibility(View.GONE);
				customerGST.setVisibility(View.GONE);
			} else {
				gstNoText.setVisibility(View.VISIBLE);
				customerGST.setVisibility(View.VISIBLE);
			}
			if (addressString.trim().isEmpty()) {
				customerAdd.setVisibility(View.GONE);
				addText.setVisibility(View.GONE);
			} else {
				customerAdd.setVisibility(View.VISIBLE);
				addText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handles results from the customer and product pickers by result code (5 for a customer, 6
	 * for a product), whatever request code started them. The customer branch replaces customer
	 * and branch and reprices stored rows. The product branch appends a new priced row and
	 * refreshes the totals.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 5: // Customer Selected Result
		{
			customer_detail_layout.setVisibility(View.VISIBLE);

			if (data == null) Log.d("ActivityUpdateBill", "Data is Null");

			// One CustomerDAO serves the lookup and the discount queries in the loop, and it is
			// closed only after the loop.
			CustomerDAO cOrm = new CustomerDAO(ctx);
			currentCustomer = cOrm.getCustomerWithCode(data.getStringExtra("CCode"));
			// A newly chosen customer always starts on its default branch; the user can pick
			// another through the branch row in edit mode.
			currentBranch = currentCustomer.getDefaultBranch();
			setCustomerView();

			MultiPriceDAO orm1 = new MultiPriceDAO(this);
			for (Layout_Item_View_Updating_Bill v : itemLayoutsList) {
				// Only rows built from stored entries are repriced. The price comes from
				// MultiPriceDAO using the row's original price, UOM, the strategy model and the
				// quantity text currently in the row.
				if (v.isFromOriginal()) {
					BigDecimal orgPrice = v.getOriginalPrice();
					v.setPrice(orm1.getPriceForCustomerAndCode(
						currentCustomer.getCode(), v.getProductCode(), orgPrice,
						v.getUOM(), priceStrategyModel,
						v.getQuatity().getText().toString(), false));
					// A customer discount of zero clears the row discount (type 0, value 0); any
					// other value is applied as discount type 2 with that value.
					BigDecimal disc = cOrm.getCustomerDiscount(currentCustomer.getCode());
					if (disc.compareTo(BigDecimal.ZERO) == 0) v.setDiscount(0, BigDecimal.ZERO);
					else v.setDiscount(2, disc);
				}
			}
			cOrm.close();
			orm1.close();
			btsearcCustomer.setText("Change Customer");
			break;
		}
		case 6: // Product Selected Result
		{
			// The product code chosen in the picker is read from the "PCode" extra.
			String productCode = data.getStringExtra("PCode");

			ProductDAO pOrm = new ProductDAO(ctx);
			Product p = pOrm.getProductByCode(productCode);
			pOrm.close();

			// New rows use the invoice's tax mode and the flag false, so a later customer change
			// does not reprice them.
			Layout_Item_View_Updating_Bill newProductView = new Layout_Item_View_Updating_Bill(
				this, ((Data) getApplication()), this, bt.getTaxMode(), p, false);
			// Added before setValues so the index passed below is the new row's 1-based position.
			itemLayoutsList.add(newProductView);

			// The price is computed for a quantity of "1" from the product's sales UOM price,
			// matching the quantity of one that the row is created with.
			BigDecimal orgPrice = p.getSalesUOM().getPrice();
			MultiPriceDAO orm = new MultiPriceDAO(this);
			BigDecimal price = orm.getPriceForCustomerAndCode(
				currentCustomer.getCode(), p.getCode(), orgPrice,
				p.getSalesUOM().getUom(), priceStrategyModel, "1", false);
			orm.close();

			CustomerDAO cOrm = new CustomerDAO(this);
			BigDecimal disc = cOrm.getCustomerDiscount(currentCustomer.getCode());
			if (disc.compareTo(BigDecimal.ZERO) == 0) newProductView.setDiscount(0, BigDecimal.ZERO);
			else newProductView.setDiscount(2, disc);
			cOrm.close();

			// The tax rate comes from the tax code named in the "GST" extra, while the tax code
			// text shown on the row is chosen by StrProcess.getTaxString from the product's GST
			// and SST codes according to the invoice tax mode.
			String gstCode = data.getStringExtra("GST");
			TaxCode gst = d.getGST(gstCode);
			BigDecimal taxRate = gst.getRate();
			newProductView.setValues(2,
				p.getId(), p.getCode(), p.getName(), price, p.getSalesUOM().getUom(),
				StrProcess.getTaxString(p.getGSTCode().getCode(), p.getSstTaxCode().getCode(), bt.getTaxMode()),
				itemLayoutsList.size(), BigDecimal.ONE, "", 0, BigDecimal.ZERO,
				p.getGstInclusive(), p.getSalesUOM().getRate(), taxRate);
			// The row's original price is the product's base price, not the customer price
			// computed above.
			newProductView.setOriginalPrice(p.getPrice());

			itemsLayout.addView(newProductView);

			// Totals are refreshed only after the row is on screen and in the list, since
			// updateTotalPrice walks itemLayoutsList.
			updateTotalPrice();
			break;
		}
		}
	}

	/**
	 * Builds the GST summary table rows for the deprecated PDF writer. Accepted rows are grouped
	 * by the same TaxCode object and an equal row rate, and price times quantity is summed per
	 * group. For rows 10.00×2 and 5.00×1 with the same code and rate 0.06, the result is one row:
	 * code, "6%", "RM 25.00" and "RM 1.50". On the first row with a format error, it writes error
	 * text into the totals and returns an empty list.
	 */
	public ArrayList<String[]> getGSTSumaryString() {
        ArrayList<String[]> gstSummary = new ArrayList<>();
        ArrayList<TaxCode> gstList = new ArrayList<>();
        ArrayList<BigDecimal> rateList = new ArrayList<>();
        ArrayList<BigDecimal> priceList = new ArrayList<>();

        boolean setTrue = true;
        for(int i = 0; i< itemLayoutsList.size();i++) {
            Layout_Item_View_Updating_Bill item = itemLayoutsList.get(i);
            if(item.getFormatAccept())
            {
                // The TaxCode is fetched from the application by the row's code, and grouping
                // compares these objects with ==, so two rows match only when the lookup returns
                // the same instance.
                TaxCode gst = d.getGST(item.getGSTCode());

                boolean alreadyExisted = false;
                for (int j = 0; j< gstList.size(); j++)
                {
                    // Both the tax object and the rate must match; rows with one code but
                    // different rates get separate summary lines.
                    if (gstList.get(j) == gst && rateList.get(j).compareTo(item.getGstRate()) == 0)
                    {
                        alreadyExisted = true;
                        priceList.set(j, priceList.get(j).add(item.getPrice().multiply(item.getQty())));
                        break;
                    }
                }
                // Amounts are price times quantity before any discount, since only getPrice and
                // getQty are used.
                if (!alreadyExisted)
                {
					gstList.add(gst);
                    rateList.add(item.getGstRate());
                    priceList.add(item.getPrice().multiply(item.getQty()));
                }
            } else {
                // The error text names the failing row's displayed index and stops the scan, so
                // rows after it are not summarised.
                totalPrice.setTextColor(Color.RED);
                totalPrice.setText("Error Item "+itemLayoutsList.get(i).getItem_index().getText());
                totalGross.setText("Error");
                totalGross.setTextColor(Color.RED);
                totalGST.setText("Error");
                totalGST.setTextColor(Color.RED);
                setTrue = false;
                break;
            }
        }

		if (setTrue)
		{
			// These locals shadow the totalGST TextView field within this block; the tax sum here
			// uses the TaxCode's own rate and is not returned.
			BigDecimal totalGST = BigDecimal.ZERO;
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 0; i < gstList.size(); i++) {
				totalGST = totalGST.add(gstList.get(i).getRate().multiply(priceList.get(i)));
				total = total.add(priceList.get(i));
				// The percent column uses the default locale's percent format, so 0.06 appears as
				// "6%"; the tax column is the row rate times the group amount.
				String[] data = {gstList.get(i).getCode(),
						NumberFormat.getPercentInstance().format(rateList.get(i)),
						"RM " + StrProcess.processBigDecimal_Price(priceList.get(i), 1),
						"RM " + StrProcess.processBigDecimal_Price(rateList.get(i).multiply(priceList.get(i)), 1)};
				gstSummary.add(data);
			}
		}
        return gstSummary;
    }

	/**
	 * If the entries disagree on tax mode, shows a toast and a dialog that asks for the master
	 * password and a tax mode from a spinner. Correct puts the screen into edit mode and sets
	 * every row to the chosen mode. The method returns true in every case; the outcome only shows
	 * on screen.
	 */
	private boolean validateAndEditAndModifyBillTitleIfTaxModeNotConsistant(BillTitle bt)
	{
		// Check Tax Mode
		boolean validationResult = validateBillTitleTaxModeConsistant(bt);
		if (!validationResult)
		{
			String[] taxModeSelection = getResources().getStringArray(R.array.tax_mode_string);
			TDToastView.makeText(ctx, "Error : Transaction tax mode consistency error", Toast.LENGTH_SHORT).show();
			final AlertDialog.Builder aDia = new AlertDialog.Builder(ctx);
			aDia.setTitle(R.string.error);
			aDia.setMessage("Error : Transaction tax mode consistency error detected, Please entry <Master Password> and select <Tax Mode> to correct the error");
			aDia.setIcon(R.drawable.icon_error);
			LinearLayout ll = new LinearLayout(ctx);		ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(20, 5, 20, 5);
			TextView tvDescription = new TextView(ctx);		tvDescription.setPadding(2,2,5,2);
			tvDescription.setText(R.string.masterpassword);	ll.addView(tvDescription);
			final EditText input = new EditText(ctx);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			input.setPadding(5,2,5,5);						input.setGravity(Gravity.CENTER);
			input.setTextSize(30);							input.setBackgroundResource(R.drawable.cornerborder_lightgree);
			ll.addView(input);
			TextView tvTaxModeName = new TextView(ctx);		tvTaxModeName.setPadding(2,5,5,2);
			tvTaxModeName.setText(R.string.tax_mode);		ll.addView(tvTaxModeName);
			LinearLayout taxModelayout = new LinearLayout(ctx);
			taxModelayout.setOrientation(LinearLayout.VERTICAL);
			taxModelayout.setPadding(2, 5, 5, 2);
			taxModelayout.setBackgroundResource(R.drawable.corner_border_light_green_round);
			final Spinner spTaxMode = new Spinner(ctx);
			spTaxMode.setAdapter(new ArrayAdapter<>(aDia.getContext(), android.R.layout.simple_spinner_item, taxModeSelection));
			// The spinner starts at the company tax mode; its item index is passed straight to
			// each row as the tax mode number.
			spTaxMode.setSelection(currentCompany.getTaxMode());
			taxModelayout.addView(spTaxMode);
			ll.addView(taxModelayout);
			aDia.setView(ll);
			aDia.setPositiveButton("Correct", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// A status 2 invoice is refused and the activity closes when the error is
					// acknowledged; any other status goes on to the password check.
					if (Activity_Display_Update_Bill.this.bt.getPaymentStatus() != 2)
					{
						// The input must equal the application password exactly, with no trimming.
						if(input.getText().toString().equals(((Data)getApplication()).getPassword()))
						{
							setEditing(true);
							for (Layout_Item_View_Updating_Bill bill : itemLayoutsList)
							{
								// Every row receives the chosen tax mode, so validateDocument's
								// per-row comparison with bt's tax mode decides later whether the
								// save can go on.
								bill.setTaxMode(spTaxMode.getSelectedItemPosition());
							}
						} else
						{
							AlertDialog.Builder  aDia2 = new AlertDialog.Builder(Activity_Display_Update_Bill.this);
							aDia2.setMessage("Wrong password. Bill edit operation failed");  aDia2.setTitle("Failed");
							aDia2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});  aDia2.create().show();
						}
					} else
					{
						// Closing the activity after this error keeps a status 2 invoice from
						// staying on screen with inconsistent rows.
						AlertDialog.Builder  aDia2 = new AlertDialog.Builder(Activity_Display_Update_Bill.this);
						aDia2.setMessage("Erro : The invoice have already been closed. Please contact technique support for assistant");
						aDia2.setTitle("Error");
						aDia2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogg, int whichh) {
								dialogg.dismiss();
								finish();
							}
						});  aDia2.create().show();
					}
				}
			});
			aDia.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			aDia.show();
		}
		// Callers cannot tell from the return value whether an inconsistency was found.
		return true;
	}

	/**
	 * Builds a message listing term code mismatches, starting at entry 1: each entry is compared
	 * with the one before it and with the invoice's own term code. For title T1 and entries [T1,
	 * T2], both an "Inconsistancy1" and an "Inconsistancy2" line are added. Entry 0 is compared
	 * with the title only indirectly, through entry 1.
	 */
	private String validateBillTitleTermCodeConsistant(BillTitle bt)
	{
		String result = "";
		if (bt == null) result += "" + "\n"+"The returned System is null";

		// A one-entry invoice skips the loop and gets an empty message.
		for(int i = 1; i< bt.getEntryList().size(); i++)
		{
			if (!bt.getEntryList().get(i).getPayInfo().getTermCode().equals(bt.getEntryList().get(i-1).getPayInfo().getTermCode()))
			{
				result += "\n Found Inconsistancy1 : Term Code : "+bt.getEntryList().get(i-1).getPayInfo().getTermCode()+" and "+bt.getEntryList().get(i).getPayInfo().getTermCode();
			}
			// String equality is used, so codes that differ only in case or surrounding spaces are
			// reported.
			if (!bt.getPayInfo().getTermCode().equals(bt.getEntryList().get(i).getPayInfo().getTermCode()))
			{
				result += "\n Found Inconsistancy2 : Term Code : "+bt.getPayInfo().getTermCode()+" and "+bt.getEntryList().get(i).getPayInfo().getTermCode();
			}
		}
		return result;
	}

	/**
	 * Returns false for a null invoice, for any two neighbouring entries with different GST modes,
	 * or for any entry from index 1 whose mode differs from the invoice's tax mode. A single-entry
	 * invoice never enters the loop and always passes, even when its one entry differs from the
	 * title.
	 */
	private boolean validateBillTitleTaxModeConsistant(BillTitle bt)
	{
		if (bt == null) return false;
		boolean result = true;
		for(int i = 1; i< bt.getEntryList().size(); i++){
			if (bt.getEntryList().get(i).getGstMode() !=bt.getEntryList().get(i-1).getGstMode()) result = false;
			if (bt.getTaxMode()!=bt.getEntryList().get(i).getGstMode()) result = false;
		}
		return result;
	}

	/**
	 * Compares the invoice's company code and tax mode with the current company, joins every
	 * mismatch into one message and shows it in a single dialog. It returns false if either check
	 * fails; onCreate continues either way.
	 */
	public boolean validateBillTitle(BillTitle bt, MyCompany company)
	{
		// Both checks always run, so a double mismatch is reported in one dialog.
		boolean endResult = true;
		String errorMessage = "";
		// Check Company Code
		boolean companyCodeMatched = bt.getCompanyCode().equals(company.getCode());
		if (!companyCodeMatched)
		{
			endResult = false;
			errorMessage += "\n" + "Company code not matched.  \n\tcompany [" + company.getCode() + "] V.S. Transaction [" + bt.getCompanyCode() + "]";
		}
		// Tax Mode
		boolean taxModeMatch = (bt.getTaxMode() == company.getTaxMode());
		// The company side of the message uses the readable tax mode name and the invoice side the
		// raw number.
		if (!taxModeMatch)
		{
			endResult = false;
			errorMessage += "\n" + "Tax mode is not matched.\n\tCompany [" + StrProcess.getTaxModeStringWithModeInteger(company.getTaxMode()) + "]V.S. Transaction [" + bt.getTaxMode() + "]";
		}
		if(!endResult)
		{
			AlertDialog.Builder aDia = new AlertDialog.Builder(ctx);
			aDia.setTitle(R.string.error);
			aDia.setMessage(errorMessage);
			aDia.setIcon(R.drawable.icon_error);
			aDia.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			aDia.show();
		}
		return endResult;
	}

	/**
	 * Checks before payment that every row is well formed and matches the invoice tax mode, and
	 * that the new total does not fall below what has already been paid on a non-cash invoice. All
	 * problems go into one dialog, with rows numbered from 1.
	 */
	public boolean validateDocument(Context ctx) {
		boolean endResult = true;
		String errorItem = "";
		for (int i = 0; i < itemLayoutsList.size(); i++) {
			if (!itemLayoutsList.get(i).getFormatAccept()) {
				errorItem = errorItem + ("\n Entry " + (i + 1) + " : format error.");
				endResult = false;
			}
			// Each row is compared with the stored invoice's tax mode, not the company's, so rows
			// changed through the correction dialog must match bt.
			if (itemLayoutsList.get(i).getTaxMode() != bt.getTaxMode())
			{
				errorItem = errorItem + ("\n Entry " + (i + 1) + " : Tax mode not constant error.");
				endResult = false;
			}
		}
		// The paid amount check runs only when every row passed, since the total text holds an
		// error message instead of a number while a row is invalid.
		if (endResult)
		{
			// Only invoices with status other than 0 are checked; for these the stored paid amount
			// may be lower than the total.
			if (bt.getPaymentStatus() != 0)
			{
				// The bill may already have been paid partly
				double newTotalPrice = Double.parseDouble(totalPrice.getText().toString());
				double newTotalPaid = Double.parseDouble(paidAmount.getText().toString());
				if (newTotalPrice < newTotalPaid)
				{
					errorItem += "\nNew net total is lower than amount already been paid in this invoice. \n Please cancel the Payment Receipt first!";
					endResult = false;
				}
			}
		}
		// The dialog appears only on failure; on success the method returns true silently.
		if (!endResult) {
			AlertDialog.Builder aDia = new AlertDialog.Builder(ctx);
			aDia.setTitle(R.string.error);aDia.setMessage(errorItem);aDia.setIcon(R.drawable.icon_error);
			aDia.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}); aDia.show();
		}
		return endResult;
	}

	/**
	 * Recomputes the totals from the rows. The first row with a format error turns all three total
	 * fields red with error text and stops. Otherwise documentTitle's entries are replaced by the
	 * rows' DocumentEntry objects, processData recomputes net, gross and tax, and the fields show
	 * those values in orange.
	 */
	public void updateTotalPrice(){
		boolean error = false;

		// The scan stops at the first bad row, so the error text always names the lowest failing
		// index.
		for(int i = 0; i< itemLayoutsList.size();i++) {
			Layout_Item_View_Updating_Bill item = itemLayoutsList.get(i);
			if(!item.getFormatAccept()) {
				error = true;
				totalPrice.setTextColor(Color.RED);
				totalPrice.setText("Error Item "+itemLayoutsList.get(i).getItem_index().getText());
				totalGross.setText("Error");
				totalGross.setTextColor(Color.RED);
				totalGST.setText("Error");
				totalGST.setTextColor(Color.RED);
				break;
			}
		}

		if (!error) {
			ArrayList<DocumentEntry> deList = new ArrayList<>();
			for(int i = 0; i< itemLayoutsList.size(); i++) {
				deList.add(itemLayoutsList.get(i).toDocumentEntry());
			}
			// The entry list is replaced rather than merged, so documentTitle always reflects
			// exactly the rows on screen.
			documentTitle.setEntryList(deList);
			documentTitle.processData();

			// The net, gross and tax values are read only after processData, which computes them
			// from the new entries.
			totalPrice.setText(StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(), 1));
			totalGross.setText(StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(), 1));
			totalGST.setText(StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(), 1));

			totalPrice.setTextColor(getResources().getColor(R.color.orange));
			totalGST.setTextColor(getResources().getColor(R.color.orange));
			totalGross.setTextColor(getResources().getColor(R.color.orange));
		}

    }

    /**
     * Renumbers every row by its list position, so after any change to itemLayoutsList the
     * displayed indexes run 1 to n with no gaps.
     */
    public void resetItemIndex() {
        for(int i = 0; i< itemLayoutsList.size(); i++)
        {
            Layout_Item_View_Updating_Bill item = itemLayoutsList.get(i);
            item.setItem_index(i+1);
        }
    }
     
    /**
     * Joins seven address parts in the order 1, 2, 3, 7, 4, 5, 6. A non-empty part not ending in a
     * comma gets ", " appended (part 5 gets ". " and part 6 gets "."), and empty or comma-ended
     * parts are added as they are. For ("A","","","C","D","E","B") the result is "A, B, C, D. E.".
     */
    public String getAddressString(String addr1, String addr2, String addr3, String addr4, String addr5, String addr6, String addr7) {
        String addString = "";
		// An empty part adds nothing, so missing lines leave no stray separators.
		if(!addr1.endsWith(",") && !addr1.equals("")) addString+=addr1+", ";
		else addString+=addr1;

        if(!addr2.endsWith(",") && !addr2.equals("")) addString+=addr2+", ";
		else addString+=addr2;

        if(!addr3.endsWith(",") && !addr3.equals("")) addString+=addr3+", ";
		else addString+=addr3;

        // The seventh parameter is placed fourth, between parts 3 and 4.
        if(!addr7.endsWith(",") && !addr7.equals("")) addString+=addr7+", ";
		else addString+=addr7;

        if(!addr4.endsWith(",") && !addr4.equals("")) addString+=addr4+", ";
		else addString+=addr4;

        // Part 5 is followed by a full stop and space rather than a comma.
        if(!addr5.endsWith(",") && !addr5.equals("")) addString+=addr5+". ";
		else addString+=addr5;

        // Part 6 ends the string with a bare full stop and no trailing space.
        if(!addr6.endsWith(",") && !addr6.equals("")) addString+=addr6+".";
		else addString+=addr6;

        return addString;
    }

	/**
	 * Menu items set in onCreateOptionsMenu and switched by setEditing, so setEditing depends on
	 * the menu having been created first.
	 */
	MenuItem menuItemAddProduct,menuItemCancelEdit,menuItemCancelDelete,menuItemEditBill, menuItemCheck, menuItemIssueCN;
	/**
	 * Spreadsheet cell formats for decimal and whole numbers, built from the jxl library's number
	 * formats.
	 */
	WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
	WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
	/**
	 * Starts the menu in view mode: add product and cancel edit hidden, delete shown; edit, check
	 * and credit note keep their menu XML visibility until setEditing changes them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_activity__display__update__bill, menu);
		menuItemAddProduct = menu.findItem(R.id.add_new_product_for_bill_update);
		menuItemCancelEdit = menu.findItem(R.id.cancel_edit_bill);	menuItemCancelDelete = menu.findItem(R.id.delete_bill);
		menuItemEditBill = menu.findItem(R.id.edit_bill);			menuItemCheck = menu.findItem(R.id.check_bill);
		menuItemIssueCN = menu.findItem(R.id.issue_cn);
		menuItemAddProduct.setVisible(false);	menuItemCancelEdit.setVisible(false);
        menuItemCancelDelete.setVisible(true);

	// Shows the up arrow that the home branch in onOptionsItemSelected handles by finishing.
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

	/**
	 * Dispatches menu actions: back, add product, delete, start or cancel editing, show the
	 * receipt, and issue a credit note. Each handled item returns true, and unknown items go to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		// The product picker's answer comes back through onActivityResult with result code 6.
		if (id == R.id.add_new_product_for_bill_update) {
			Intent intent = new Intent(Activity_Display_Update_Bill.this ,Activity_identify_product.class);
            startActivityForResult(intent, 1);
			return true;
		}

		// Deletion runs only after the user confirms; the delete task is given the loaded invoice
		// and this activity.
		if (id == R.id.delete_bill) {
			AlertDialog.Builder aDia = new AlertDialog.Builder(this);
			aDia.setMessage("Would you like to delete this invoices? ");
			aDia.setTitle("Invoice Deleting ");
			aDia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Asyn_DeleteInvoice_one ad1 = new Asyn_DeleteInvoice_one(bt, Activity_Display_Update_Bill.this);
					ad1.execute();
				}
			}); aDia.create().show();
			return true;
		}
		if (id == R.id.edit_bill) {
			// Status 2 invoices cannot be edited; the message points to a credit note and the
			// activity closes when it is acknowledged.
			if (this.bt.getPaymentStatus() == 2) {
				AlertDialog.Builder aDia = new AlertDialog.Builder(this);
				aDia.setMessage("The invoice have already been closed. Please issue Credit Note for adjustment");
				aDia.setTitle("Cannot Edit Closed Invoice");
				aDia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				aDia.create().show();
			} else {
				// Any other status needs the master password, compared exactly, before
				// setEditing(true) unlocks the rows.
				final AlertDialog.Builder aDia = new AlertDialog.Builder(this);
				aDia.setTitle(getString(R.string.authorize)); aDia.setIcon(R.drawable.ic_password);
				aDia.setMessage("Please Key in Master Password to Continue !");
				LinearLayout ll = new LinearLayout(this);
				final EditText input = new EditText(ctx);
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				input.setPadding(5, 5, 5, 5);
				input.setGravity(Gravity.CENTER);
				input.setTextSize(30);
				input.setBackgroundResource(R.drawable.cornerborder_lightgree);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(20, 5, 20, 5);
				ll.addView(input);
				aDia.setView(ll);
				aDia.setPositiveButton("Start", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText().toString().equals(((Data) getApplication()).getPassword())) {
							setEditing(true);
						} else {
							AlertDialog.Builder aDia2 = new AlertDialog.Builder(Activity_Display_Update_Bill.this);
							aDia2.setMessage("Wrong password. Bill edit operation failed");
							aDia2.setTitle("Failed");
							aDia2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							aDia2.create().show();
						}
					}
				});
				aDia.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				aDia.show();
			}
			return true;
		}
		// Cancelling edit only locks the rows and hides the edit controls; values already changed
		// in the rows stay on screen.
		if (id == R.id.cancel_edit_bill) {
			setEditing(false);
			return true;
		}
		// Shows the receipt for the invoice as it is now on screen: documentTitle is rebuilt from
		// the rows first, and a PDF is created from the stored entries only when the file is
		// missing or empty.
		if (id == R.id.check_bill) {
			ArrayList<DocumentEntry> deList = new ArrayList<>();
			for(int i = 0; i< itemLayoutsList.size(); i++) {
				deList.add(itemLayoutsList.get(i).toDocumentEntry());
			}
			// processData recomputes totals for the rebuilt entry list before the receipt text and
			// bitmap read them.
			documentTitle.setEntryList(deList);
			documentTitle.processData();
			try {
				File path = new File(d.getInvoicePDF()+"/");
				// Make it, if it doesn't exit
				if(!path.exists()) {  path.mkdirs(); }

				File pdfFile = new File(path, documentTitle.getDocNo()+".pdf");

		        // An existing non-empty PDF is kept as it is; only a missing or zero-length file
		        // is regenerated, and only when PDF generation is enabled.
		        if (!pdfFile.exists() || pdfFile.length() == 0) {
		            if (d.getGeneratePDF(ctx))
					{
						pdfFile.createNewFile();
						// A separate DocumentTitle is built from the stored Bill entries and the
						// invoice's pay info, so the regenerated PDF shows the saved invoice
						// rather than unsaved row edits.
						DocumentTitle docTitle = new DocumentTitle(1);
						docTitle.setUserCode(bt.getUserCode());
						docTitle.setUserName(bt.getUserName());
						docTitle.setTaxMode(bt.getTaxMode());
						docTitle.setUserName(bt.getUserName());
						docTitle.setUserCode(bt.getUserCode());
						docTitle.getPayInfo().setValue(bt.getPayInfo());
						docTitle.setGstList(d.getSalesTaxes());
						docTitle.setCompanyCode(bt.getCompanyCode());
						ArrayList deList2 = new ArrayList();
						for (Bill b : bt.getEntryList())
						{
							deList2.add(b);
						}
						docTitle.setEntryList(deList2);
						docTitle.processData();

						iTextPDF_INVOICE pdf = new iTextPDF_INVOICE(d);

						// For this regenerated PDF the paid amount and the amount tendered are
						// both the rounded total and the change is "0.00"; the signature flag is
						// the invoice's own signed state.
						pdf.tableOutput_invoiceWithDocuments(d.getInvoicePDF() + "/" + documentTitle.getDocNo() + ".pdf", bt.getEntryList().get(0).getBillTitle(),
							d.getMyCompany(), billNumber.getText().toString(),
							d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(documentDate.getTime()) : StrProcess.invoiceDateFormat.format(documentDate.getTime()),
							customerName.getText().toString(), customerAdd.getText().toString(),customerGST.getText().toString(), GlobalSetting.isPrintItemCode(), bt.getPaymentStatus(),
							PaymentDialog.invoiceDateFormat.format(bt.getPayInfo().getPaymentReqTime()),
							StrProcess.processPrice(NumberProcessUtil.calculateRound(Double.parseDouble(totalPrice.getText().toString())), 1), StrProcess.processPrice(NumberProcessUtil.calculateRound(Double.parseDouble(totalPrice.getText().toString())), 1), "0.00",
							false, bt.isSigned(), d.getPrintUOM(), docTitle, bt.getTaxMode(), bt.getRemark(),
									CustomerUtil.getBanchName(currentCustomer, currentBranch));
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The receipt always uses the row-derived documentTitle, even when the PDF above was
			// built from stored entries.
			showRecept(getReceiptStringWithBillTitle(documentTitle), getReceptBitmapWithDocumentTitle(documentTitle), d.getInvoicePDF() + "/" + documentTitle.getDocNo() + ".pdf");
			return true;
		}
		// Opens the credit note screen prefilled from this invoice: customer fields, branch, term
		// code and one entry per row in six parallel lists.
		if (id == R.id.issue_cn)
		{
			Intent i = new Intent(Activity_Display_Update_Bill.this, ActivityAddNewCreditNote.class);
			// The credit note refers to the stored invoice number, not any number edited on
			// screen.
			i.putExtra("IV_NO", bt.getDocNo());
			Customer customer = bt.getCustomer();
			i.putExtra("CID", customer.getCid());i.putExtra("CCode", customer.getCode());
			i.putExtra("CName", customer.getCname());i.putExtra("CGST", customer.getGST());
			i.putExtra("CADD", customer.getCadd());i.putExtra("CADD2", customer.getCadd2());
			i.putExtra("CADD3", customer.getCadd3());i.putExtra("CADDCity", customer.getCaddcity());
			i.putExtra("CADDPostCode", customer.getCaddpostcode());i.putExtra("CADDState", customer.getCaddState());
			i.putExtra("CADDCountry", customer.getCaddCountry());
			// Branch
			i.putExtra("C_BRANCH_CODE", bt.getBranchCode()); i.putExtra("C_BRANCH_NAME", bt.getBranchName());i.putExtra("C_BRANCH_ADD", bt.getDocAddress());

			ArrayList<CharSequence> pCodeList = new ArrayList<>();
			ArrayList<CharSequence> pPriceList = new ArrayList<>();
			ArrayList<Integer> discountType = new ArrayList<>();
			ArrayList<CharSequence> discountValue = new ArrayList<>();
			ArrayList<CharSequence> pUOMList = new ArrayList<>();
			ArrayList<CharSequence> pUOMRateList = new ArrayList<>();

			// When the term lookup failed, the invoice's stored term code is passed instead.
			i.putExtra("TermCode", currentTerm == null ? bt.getPayInfo().getTermCode() : currentTerm.getCode());

			// Every row adds exactly one value to each list, so index j means the same line item
			// in all of them.
			for(int j = 0; j < this.itemLayoutsList.size(); j++)
			{
				pCodeList.add(this.itemLayoutsList.get(j).getProductCode());
				pPriceList.add(this.itemLayoutsList.get(j).getPriceString());
				discountType.add(this.itemLayoutsList.get(j).getDiscountType());
				discountValue.add(this.itemLayoutsList.get(j).getDiscountValue().toString());
				pUOMList.add(this.itemLayoutsList.get(j).getUOM());
				pUOMRateList.add(this.itemLayoutsList.get(j).getUomRate().toString());
			}

			// Extra keys must match what ActivityAddNewCreditNote reads; discount types go as an
			// integer list, everything else as text.
			i.putCharSequenceArrayListExtra("productCodeList", pCodeList);
			i.putCharSequenceArrayListExtra("productPriceList", pPriceList);
			i.putCharSequenceArrayListExtra("productDiscountVolumn", discountValue);
			i.putCharSequenceArrayListExtra("uomList", pUOMList);
			i.putCharSequenceArrayListExtra("uomRateList", pUOMRateList);
			i.putIntegerArrayListExtra("discountTypeString", discountType);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
		}

	/**
	 * Term looked up in initViewByBillTitle from the invoice's term code; null when no term has
	 * that code. It is used for the status text, the credit note term code and the receipt's term
	 * type.
	 */
	Terms currentTerm;

    /**
     * Builds the receipt text after a save from the payment model and the on-screen totals.
     * Rounding is applied when the selected term's requireRounding is 1, and the term type comes
     * from currentTerm when it was found, otherwise from the model.
     */
    private String getReceptStringWithPDiaDocument(PaymentDialogModel model, DocumentTitle documentTitle ){
			return DocumentTextPrintingUtil.getReceptStringWithPDiaDocument(d.getMyCompany(), documentTitle.getTaxMode(), GlobalSetting.getPrinterLength(), lineBraker, bt.getTitle(),
					billNumber.getText().toString(),d.getLogedInInfo(), this.documentDate, documentTitle,
					currentCustomer.getCode(), customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(), currentCustomer.getcPhone(),
					totalGross.getText().toString(), totalPrice.getText().toString(), totalGST.getText().toString(),
					model.getCurretSelectedTerm().getRequireRounding() == 1, model.getPayAmount(), model.getChangeAmount(),
					model.getCurretSelectedTerm(),model.getReqPaymentTimeStr(), model.getBillRemark(), (currentTerm == null ? model.getTermType() : currentTerm.getTermType()), CustomerUtil.getBanchName(currentCustomer, currentBranch));
		} // End WithPDiaDocument

	/**
	 * Tax modes 1 and 2 use the layout with tax columns and the GST summary; any other mode uses
	 * the layout without them.
	 */
	private Bitmap getReceptBitmapWithDocumentTitle(DocumentTitle documentTitle)
    {
		// The stored invoice's tax mode decides the layout, not the company's or the rows'.
		if (bt.getTaxMode() == 1|| bt.getTaxMode() == 2)
		{
			return getReceptBitmapWithDocumentTitle_WITHGST(documentTitle);
		} else
		{
			return getReceptBitmapWithDocumentTitle_NOGST(documentTitle);
		}
    }

	/**
	 * Draws the receipt image for the check menu item. Each section is rendered to its own bitmap
	 * at the content width, the heights are summed, and the sections are copied top to bottom onto
	 * one white RGB_565 bitmap. The section bitmaps are then recycled and only the composite is
	 * returned. Values come from the stored invoice and the passed DocumentTitle.
	 */
	private Bitmap getReceptBitmapWithDocumentTitle_WITHGST(DocumentTitle title) {

		int marginTop = 10;
		int marginLeft = 24;
		int marginRight = 24;
		int height = 0;
		int paddingTop = 24;
		int paddingLeft = 24;
		int paddingRight = 24;

		DocumentDrawingUtil util = new DocumentDrawingUtil(d, this);
		MyCompany company = d.getMyCompany();

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);	paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(24);			paint.setTypeface(Typeface.SANS_SERIF);

		// Width is 48 times the width of "W" scaled by 0.6, plus 48 pixels of padding. If "W"
		// measures 20 px this gives 20×48×0.6 = 576, plus 48 = 624; the sections are drawn 48 px
		// narrower, at 576.
		int width = (int) (StrProcess.getStringWidth(paint, "W") * 48 * 0.6 + paddingLeft + paddingRight);


		// The document title text comes from entry 0 of the stored invoice.
		Bitmap billTitleBitmap = util.drawTitle(GlobalSetting.getPrintFormatType(), bt.getEntryList().get(0).getBillTitle(), width - marginLeft - marginRight, 24);
		Bitmap companyTitleBitmap = util.drawCompanyTitle(GlobalSetting.getPrintFormatType(), company, width - marginLeft - marginRight, 24, bt.getTaxMode());
		Bitmap descriptionBitmap = util.drawDocDescritpion(d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(bt.getDocDate().getTime()) : StrProcess.invoiceDateFormat.format(bt.getDocDate().getTime()),
				billNumber.getText().toString(), bt.getEntryList().get(0).getBillRemark(), width - marginLeft - marginRight, 24, title.getUserInfo());
		Bitmap customerBitmap = util.drawCustomer(GlobalSetting.getPrintFormatType(), currentCustomer.getCode(), customerName.getText().toString(),
				d.getPrintCustomerAdd()?customerAdd.getText().toString().trim(): "", customerGST.getText().toString(),
				d.getPrintCustomerTel() ? currentCustomer.getcPhone().trim() : "",
				width - marginLeft - marginRight,24);
		ArrayList<DocumentEntry> deList = new ArrayList<>();
		for(int i = 0; i< itemLayoutsList.size(); i++) {
			deList.add(itemLayoutsList.get(i).toDocumentEntry());
		}
		Bitmap itemOfDocumentBitmap = util.drawDocument(GlobalSetting.getPrintFormatType(), title, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), width - marginLeft - marginRight, 24);

		TermDAO orm = new TermDAO(ctx);
		// This local term, read from entry 0's term code, shadows the currentTerm field inside
		// this method.
		Terms currentTerm = orm.getTermsByCode(bt.getEntryList().get(0).getPayInfo().getTermCode());
		orm.close();

		// Paid and change are passed as "0"; the payment status and the stored requireRounding
		// decide how the value block is laid out.
		Bitmap valueOfDocumentBitmap = util.drawDocumentValue_V1(2,
				title, "0", "0", currentTerm == null ? "" : currentTerm.getDescription(),
				StrProcess.invoiceDateFormat.format(bt.getEntryList().get(0).getPayInfo().getPaymentReqTime()),
				bt.getPaymentStatus(),width - marginLeft - marginRight, 24,
				bt.getPayInfo().getRequireRounding(), 1, d.getPrintTermDate(ctx));

		Bitmap gstSummaryBitmap = util.drawGSTSummary(title, width - marginLeft - marginRight, 24);
		// Same signature rule as the PDF writers, based on the stored payment status.
		boolean setSign = (GlobalSetting.isSignEnabled() && bt.getPaymentStatus() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && bt.getPaymentStatus() != 0);
		Bitmap signatureBitmap = util.drawSignature(GlobalSetting.getPrintFormatType(), setSign, width - marginLeft - marginRight, 24);
		Bitmap footerBitmap = util.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), width - marginLeft - marginRight, 24);

		// Height is the top padding and margin, the title and another margin, every section's
		// height, 24 more pixels and the printer's blank rows. The GST summary height is counted
		// whatever the tax mode.
		height+=paddingTop + marginTop;
		height+=billTitleBitmap.getHeight();height+=marginTop;
		height+=companyTitleBitmap.getHeight();
		height+=descriptionBitmap.getHeight();
		height+=customerBitmap.getHeight();
		height+=itemOfDocumentBitmap.getHeight();

		height+=valueOfDocumentBitmap.getHeight();
		height+=gstSummaryBitmap.getHeight();
		height+=signatureBitmap.getHeight();
		height+= footerBitmap.getHeight();
		height +=24;

		PrinterSettingDAO dao = new PrinterSettingDAO(ctx);
		// Each blank row configured for the printer adds 24 px; for 3 rows that is 72 px of white
		// space at the bottom.
		int emptyRow = dao.getPrinterEmptyLength();
		dao.close();
		int emptyHeight = emptyRow * 24;
		height +=emptyHeight;

		// RGB_565 has no alpha channel, so the background is filled white before drawing.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		// The canvas is shifted once for the left margin and top padding, and then moved down only
		// by each section's height, so every section is drawn at (0,0) in the shifted coordinates.
		canvas.translate(marginLeft, paddingTop);
		canvas.drawBitmap(billTitleBitmap, 0, 0, paint);
		canvas.translate(0, marginTop + billTitleBitmap.getHeight());
		canvas.drawBitmap(companyTitleBitmap, 0, 0, paint);
		canvas.translate(0, companyTitleBitmap.getHeight());
		canvas.drawBitmap(descriptionBitmap, 0, 0, paint);
		canvas.translate(0, descriptionBitmap.getHeight());
		canvas.drawBitmap(customerBitmap, 0, 0, paint);
		canvas.translate(0, customerBitmap.getHeight());
		canvas.drawBitmap(itemOfDocumentBitmap, 0, 0, paint);
		canvas.translate(0, itemOfDocumentBitmap.getHeight());
		canvas.drawBitmap(valueOfDocumentBitmap, 0, 0, paint);
		canvas.translate(0, valueOfDocumentBitmap.getHeight());
		// Only tax mode 1 draws the GST summary, although its height was reserved for mode 2 as
		// well.
		if (bt.getTaxMode() == 1)
		{
			canvas.drawBitmap(gstSummaryBitmap, 0, 0, paint);
			canvas.translate(0, gstSummaryBitmap.getHeight());
		}
		canvas.drawBitmap(signatureBitmap, 0, 0, paint);
		canvas.translate(0, signatureBitmap.getHeight());
		canvas.drawBitmap(footerBitmap, 0, 0, paint);
		canvas.drawBitmap(footerBitmap, 0, 0, paint);
		canvas.translate(0, footerBitmap.getHeight());

		// The section bitmaps are recycled after being copied; only the composite returned below
		// stays valid.
		billTitleBitmap.recycle();
		companyTitleBitmap.recycle();
		descriptionBitmap.recycle();
		customerBitmap.recycle();
		itemOfDocumentBitmap.recycle();
		valueOfDocumentBitmap.recycle();
		gstSummaryBitmap.recycle();
		signatureBitmap.recycle();
		footerBitmap.recycle();

		return bitmap;
	}

	/**
	 * Same pipeline as the GST version, using the no-GST table and value renderers and no summary
	 * section.
	 */
	private Bitmap getReceptBitmapWithDocumentTitle_NOGST(DocumentTitle title) {

		int marginTop = 10;
		int marginLeft = 24;
		int marginRight = 24;
		int height = 0;
		int paddingTop = 24;
		int paddingLeft = 24;
		int paddingRight = 24;

		DocumentDrawingUtil util = new DocumentDrawingUtil(d, this);
		MyCompany company = d.getMyCompany();

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);	paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(24);			paint.setTypeface(Typeface.SANS_SERIF);

		int width = (int) (StrProcess.getStringWidth(paint, "W") * 48 * 0.6 + paddingLeft + paddingRight);


		Bitmap billTitleBitmap = util.drawTitle(GlobalSetting.getPrintFormatType(), bt.getEntryList().get(0).getBillTitle(), width - marginLeft - marginRight, 24);
		Bitmap companyTitleBitmap = util.drawCompanyTitle(GlobalSetting.getPrintFormatType(), company, width - marginLeft - marginRight, 24, bt.getTaxMode());
		Bitmap descriptionBitmap = util.drawDocDescritpion(d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(bt.getDocDate().getTime()) : StrProcess.invoiceDateFormat.format(bt.getDocDate().getTime()),
				billNumber.getText().toString(), bt.getEntryList().get(0).getBillRemark(), width - marginLeft - marginRight, 24, title.getUserInfo());
		Bitmap customerBitmap = util.drawCustomer(GlobalSetting.getPrintFormatType(), currentCustomer.getCode(), customerName.getText().toString(),
				d.getPrintCustomerAdd()?customerAdd.getText().toString().trim(): "", customerGST.getText().toString(),
				d.getPrintCustomerTel() ? currentCustomer.getcPhone().trim() : "",
				width - marginLeft - marginRight, 24);
		// The no-GST table renderer omits the tax columns that drawDocument prints.
		Bitmap itemOfDocumentBitmap = util.drawDocument_NoGST(GlobalSetting.getPrintFormatType(), title, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), width - marginLeft - marginRight, 24);

		TermDAO orm = new TermDAO(ctx);
		Terms currentTerm = orm.getTermsByCode(bt.getEntryList().get(0).getPayInfo().getTermCode());
		orm.close();

		// Unlike the GST variant, this value renderer takes no extra mode argument after the
		// rounding flag.
		Bitmap valueOfDocumentBitmap = util.drawDocumentValue_NoGST_V1(2,
				title, "0", "0", currentTerm == null ? "" : currentTerm.getDescription(),
				StrProcess.invoiceDateFormat.format(bt.getEntryList().get(0).getPayInfo().getPaymentReqTime()),
				bt.getPaymentStatus(),width - marginLeft - marginRight, 24,
				bt.getPayInfo().getRequireRounding(), d.getPrintTermDate(ctx));

		boolean setSign = (GlobalSetting.isSignEnabled() && bt.getPaymentStatus() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && bt.getPaymentStatus() != 0);
		Bitmap signatureBitmap = util.drawSignature(GlobalSetting.getPrintFormatType(), setSign, width - marginLeft - marginRight, 24);
		Bitmap footerBitmap = util.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), width - marginLeft - marginRight, 24);

		height+=paddingTop + marginTop;
		height+=billTitleBitmap.getHeight();height+=marginTop;
		height+=companyTitleBitmap.getHeight();
		height+=descriptionBitmap.getHeight();
		height+=customerBitmap.getHeight();
		height+=itemOfDocumentBitmap.getHeight();

		height+=valueOfDocumentBitmap.getHeight();
		height+=signatureBitmap.getHeight();
		height+= footerBitmap.getHeight();
		height +=24;

		PrinterSettingDAO dao = new PrinterSettingDAO(ctx);
		int emptyRow = dao.getPrinterEmptyLength();
		dao.close();
		int emptyHeight = emptyRow * 24;
		height +=emptyHeight;

		// Height here has no GST summary, so every reserved row is drawn.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		canvas.translate(marginLeft, paddingTop);
		canvas.drawBitmap(billTitleBitmap, 0, 0, paint);
		canvas.translate(0, marginTop + billTitleBitmap.getHeight());
		canvas.drawBitmap(companyTitleBitmap, 0, 0, paint);
		canvas.translate(0, companyTitleBitmap.getHeight());
		canvas.drawBitmap(descriptionBitmap, 0, 0, paint);
		canvas.translate(0, descriptionBitmap.getHeight());
		canvas.drawBitmap(customerBitmap, 0, 0, paint);
		canvas.translate(0, customerBitmap.getHeight());
		canvas.drawBitmap(itemOfDocumentBitmap, 0, 0, paint);
		canvas.translate(0, itemOfDocumentBitmap.getHeight());
		canvas.drawBitmap(valueOfDocumentBitmap, 0, 0, paint);
		canvas.translate(0, valueOfDocumentBitmap.getHeight());
		canvas.drawBitmap(signatureBitmap, 0, 0, paint);
		canvas.translate(0, signatureBitmap.getHeight());
		canvas.drawBitmap(footerBitmap, 0, 0, paint);
		canvas.drawBitmap(footerBitmap, 0, 0, paint);
		canvas.translate(0, footerBitmap.getHeight());

		billTitleBitmap.recycle();
		companyTitleBitmap.recycle();
		descriptionBitmap.recycle();
		customerBitmap.recycle();
		itemOfDocumentBitmap.recycle();
		valueOfDocumentBitmap.recycle();
		signatureBitmap.recycle();
		footerBitmap.recycle();

		return bitmap;
	}

	/**
	 * Builds the receipt text for the check menu item from the given DocumentTitle and the stored
	 * pay info. For status 0 the change is the paid amount minus the net total, with both first
	 * formatted to two places. For example, 50.00 paid against 47.95 gives 2.05. For other
	 * statuses paid and change print as zero.
	 */
	public String getReceiptStringWithBillTitle(DocumentTitle title){

        BigDecimal netTotal = title.getNetTotal();
        // With rounding required, the net total used for the change is net plus
        // calculateRound_Decimal(net); the net total printed below stays the unrounded value.
        if (bt.getPayInfo().getRequireRounding() == 1){
            netTotal = netTotal.add(NumberProcessUtil.calculateRound_Decimal(netTotal));
        }
        BigDecimal paidTotal = BigDecimal.ZERO;
        BigDecimal changeTotal = BigDecimal.ZERO;
        // Only cash-closed invoices (status 0) show tendered and change amounts.
        if (bt.getPaymentStatus() == 0) {
            paidTotal = title.getPaidAmount();
            // Formatting both sides to two places before subtracting keeps the change consistent
            // with the printed figures.
            changeTotal = new BigDecimal(StrProcess.processBigDecimal_Price(paidTotal, 1)).subtract(new BigDecimal(StrProcess.processBigDecimal_Price(netTotal, 1)));
        }


         // Customer details come from the DocumentTitle, not from the text fields, and the remark
         // from the activity's documentTitle.
         return DocumentTextPrintingUtil.getReceptStringWithPDiaDocument(d.getMyCompany(), title.getTaxMode(), GlobalSetting.getPrinterLength(), lineBraker,
                bt.getTitle(), title.getDocNo(), title.getUserInfo(), title.getDocDate(), title, title.getCustomer().getCode(), title.getCustomer().getAddressString()
                , title.getCustomer().getCname(),  title.getCustomer().getGST(), title.getCustomer().getcPhone(),
                StrProcess.processBigDecimal_Price(title.getGrossTotal(), 1), StrProcess.processBigDecimal_Price(title.getNetTotal(),1),
                StrProcess.processBigDecimal_Price(title.getTaxTotal(),1), bt.getPayInfo().getRequireRounding()==1,
                 StrProcess.processBigDecimal_Price(paidTotal,1), StrProcess.processBigDecimal_Price(changeTotal,1),title.getPayInfo().getTerm(ctx),
                 StrProcess.invoiceDateFormat.format(title.getPayInfo().getPaymentReqTime()), documentTitle.getRemark(), title.getPaymentStatus(),
                 CustomerUtil.getBanchName(currentCustomer, currentBranch));
	}

	/**
	 * Saves the edited invoice in one BaseDao transaction. It updates the stored rows, queues a
	 * server delete of the old invoice number and, for a previously cash-closed invoice, of its
	 * cash payment. It then queues an insert of the new document and, for a cash term, generates a
	 * payment record. It returns true only when every step runs without throwing.
	 */
	public boolean saveEditBehaviour(PaymentDialogModel pModel){
		BaseDao orm = new BaseDao(ctx);
		// Every write below uses this one DAO, so they belong to the same transaction.
		orm.startTransaction();
		try {
			// Update the stored invoice
			DocumentProcessingUtil.updateInvoice(orm, pModel, d, true, itemLayoutsList, currentCustomer,
					billNumber.getText().toString(), documentDate, bt, bt.getTitle(),
					totalGross.getText().toString(), totalGST.getText().toString(), totalPrice.getText().toString(),
					currentBranch);

			// The web connection info is read inside the transaction and stamped on each queued
			// sync record.
			WebModel webInfo = WebDao.getWebInfo(orm);

			// Delete the previous invoice on the server side
			DeleteInvoiceTitleData.insertSyncModel(orm, webInfo, bt.getDocNo());

			// Only an invoice that was cash-closed before editing has a cash payment, keyed
			// "P_CASH_" plus the old number, to delete on the server.
			if(bt.getPaymentStatus() == 0) {
				DeletePaymentTitleData.insertSyncModel(orm, webInfo, "P_CASH_"+bt.getDocNo());
			}

			// The insert record is given this list, and nothing is added to it before objToJson.
			ArrayList<InvEntryData> enList =  new ArrayList<InvEntryData>();
			ArrayList<Bill> entryList = this.bt.getEntryList();

			// The old entry 0's creation time goes into the JSON update timestamp, while the new
			// document date goes into the create timestamp used for the payment.
			Date createAt = entryList.get(0).getCreateAt();

			// The delete above uses bt's original number and the insert uses documentTitle's
			// number, so a renumbered invoice is removed under its old number and added under its
			// new one.
			String webCreateAt = StrProcess.formatTimeSec(documentTitle.getDocDate());
			String webUpdateAt = StrProcess.formatTimeSec(createAt);

			// Sync model for re-inserting the invoice
			OneDSyncModel model = new OneDSyncModel(-1L, Calendar.getInstance().getTime(), 0,
					OneDSyncModel.INSERT_INV,
					documentTitle.getDocNo(), 1,
					IvTitleData.objToJson(
							documentTitle,
							documentTitle.getTitle(),
							webUpdateAt, this.bt.getEntryList().get(0).getCnCount(),
							this.bt.getEntryList().get(0).getCnAmount(),
							StrProcess.formatTimeSec(pModel.getRequestPaymentTime()), 0,
							StrProcess.formatTimeSec(documentTitle.getDocDate()),
							currentCompany.getMyCom_RegistNo(),
							currentCompany.getAddressString(),
							currentCompany.getMyCom_PhoneNo(),
							enList,
							webInfo
							),
					Calendar.getInstance().getTime());

			// Queued in the same transaction, so it is committed together with the local update.
			SynDAO.insertModel(orm,model);

			// Cash term: generate the payment record as well
			if (documentTitle.getPayInfo().getTerm().getTermType() == 0)
			{
				// A term type of 0 on the new payment term makes a payment record for the full
				// document.
				DocumentProcessingUtil.generatePaymentClass(orm,currentCustomer, currentBranch, currentCompany, this.documentTitle.getTaxMode(), this.documentTitle, webInfo, webUpdateAt, webCreateAt);
			}

			// Reached only when no step threw; the finally block always ends the transaction and
			// closes the DAO.
			orm.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			orm.endTransaction();
			orm.close();
		}
    }

	// Asy Save Bill Title
	public class AsyUpdateTask extends AsyncTask{
		/**
		 * The save task's state. The progress dialog and payment dialog are used on the UI thread.
		 * paymentModel and billNumberText are captured in onPreExecute, the receipt text and
		 * bitmap are produced in doInBackground for onPostExecute, and result reports whether the
		 * database save succeeded.
		 */
		ProgressDialog progress;					PaymentDialog pDia;				ProgressLog lock ;
		PaymentDialogModel paymentModel; 			Bitmap reportBitmap;
		String receptString; String billNumberText;
		ArrayList<DocumentEntry> documentEntries;	boolean result = true;

		/**
		 * The lock passed here is the one cleared in onPostExecute.
		 */
		public AsyUpdateTask(PaymentDialog pDia, ProgressLog lock) {
			super(); this.pDia = pDia; this.lock = lock;
		}

		/**
		 * Replaces the lock that onPostExecute will clear.
		 */
		public void setLock(ProgressLog lock){
			this.lock = lock;
		}

		/**
		 * Runs on the UI thread, so everything that reads views happens here: documentTitle is
		 * rebuilt from the rows and the dialog, and the bill number text and payment model are
		 * captured for doInBackground.
		 */
		@Override
		protected void onPreExecute() {
			// Show Progress Bar
			progress = new ProgressDialog(ctx);
			progress.setMessage(getString(R.string.processing));
			progress.setTitle(getString(R.string.please_wait));
			progress.setCancelable(false);
			progress.show();
			Activity_Display_Update_Bill.this.toDocumentTitle(pDia, Activity_Display_Update_Bill.this.bt);
			billNumberText = billNumber.getText().toString();
			paymentModel = pDia.toPaymentDialogModel();
		} // End Of oNPreExecute

		/**
		 * Back on the UI thread: shows the receipt, closes both dialogs, reports success or
		 * failure, and clears the lock so another save can start.
		 */
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// generate Receipt
			showRecept(receptString, reportBitmap,
					d.getInvoicePDF()+"/"+Activity_Display_Update_Bill.this.documentTitle.getDocNo()+".pdf");
			// Dismiss Progress dialog
			pDia.dismiss();
			progress.dismiss();
			if(result) TDToastView.makeSuccessLong(ctx, getString(R.string.invoice_update_success));
			else TDToastView.makeErrorLong(ctx, "Error!  Invoice Update Failed, Please contact Admin!");
			// The lock is cleared last, after the dialogs are gone, so the pay button cannot start
			// another task while this one's dialogs are still showing.
			if (lock != null) lock.setLock(false);
		} // End Of onPostExecute

		/**
		 * Runs off the UI thread. In training mode (a value other than 0) the database save and
		 * file writes are skipped, but the receipt text and bitmap are still built.
		 */
		@Override
		protected Object doInBackground(Object[] arg0) {

			// Totals are recomputed before saving so the stored values match the entries set in
			// onPreExecute.
			Activity_Display_Update_Bill.this.documentTitle.processData();

			// result keeps its initial true in training mode, so a success toast is shown without
			// a save.
			if (d.getTrainingModeEnabled() == 0) result = saveEditBehaviour(paymentModel);

			// The receipt text and bitmap are built whether or not the save succeeded.
			receptString = getReceptStringWithPDiaDocument(paymentModel, Activity_Display_Update_Bill.this.documentTitle);
			reportBitmap = getReceptBitmapWithPDia(paymentModel, Activity_Display_Update_Bill.this.documentTitle);
			// Write to File
			if (d.getTrainingModeEnabled() == 0)
			{
				// The text file is named "IV_" plus the formatted document date, an underscore and
				// the bill number; the PDF uses the bill number alone.
				writeToFileTXT("IV_" + StrProcess.sdfDate.format(documentDate.getTime()) + "_" + billNumberText, receptString);
				writeToFilePDFWithDocument(billNumberText, paymentModel, documentTitle);

			}
			return null;
		} // End Of doInBack

	} // AsyTask



	/**
	 * Same tax mode split as getReceptBitmapWithDocumentTitle, but for the receipt printed right
	 * after a save.
	 */
	private Bitmap getReceptBitmapWithPDia(PaymentDialogModel model, DocumentTitle title)
	{
		if (bt.getTaxMode() == 1|| bt.getTaxMode() == 2)
		{
			return getReceptBitmapWithPDia_WITHGST(model, title);
		} else return getReceptBitmapWithPDia_NOGST(model,title);
	}

	/**
	 * Receipt image after a save. It differs from the stored-invoice version in four ways: the
	 * date comes from documentDate, remark and amounts from the payment model, the signature rule
	 * uses the chosen term type, and the GST summary is always drawn.
	 */
	private Bitmap getReceptBitmapWithPDia_WITHGST(PaymentDialogModel model, DocumentTitle title)
	{
		int marginTop = 10;
		int marginLeft = 24;
		int marginRight = 24;
		int height = 0;
		int paddingTop = 24;
		int paddingLeft = 24;
		int paddingRight = 24;

		DocumentDrawingUtil util = new DocumentDrawingUtil(d, this);
		MyCompany company = d.getMyCompany();

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);	paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(24);			paint.setTypeface(Typeface.SANS_SERIF);

		int width = (int) (StrProcess.getStringWidth(paint, "W") * 48 * 0.6 + paddingLeft + paddingRight);


		Bitmap billTitleBitmap = util.drawTitle(GlobalSetting.getPrintFormatType(), bt.getEntryList().get(0).getBillTitle(), width - marginLeft - marginRight, 24);
		Bitmap companyTitleBitmap = util.drawCompanyTitle(GlobalSetting.getPrintFormatType(), company, width - marginLeft - marginRight, 24, bt.getTaxMode());
		// The date printed is documentDate, so a date changed in edit mode shows here.
		Bitmap descriptionBitmap = util.drawDocDescritpion(d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(this.documentDate.getTime()) : StrProcess.invoiceDateFormat.format(this.documentDate.getTime()),
				billNumber.getText().toString(), model.getBillRemark(), width - marginLeft - marginRight, 24, title.getUserInfo());
		Bitmap customerBitmap = util.drawCustomer(currentCustomer.getCode(), customerName.getText().toString(),
				d.getPrintCustomerAdd()?customerAdd.getText().toString().trim(): "", customerGST.getText().toString(),
				d.getPrintCustomerTel() ? currentCustomer.getcPhone().trim() : "",
				width - marginLeft - marginRight,24);
		Bitmap itemOfDocumentBitmap = util.drawDocument(GlobalSetting.getPrintFormatType(), title, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), width - marginLeft - marginRight, 24);
		// Amounts tendered and change, the term description and the payment due date come from the
		// payment dialog's model.
		Bitmap valueOfDocumentBitmap = util.drawDocumentValue_V1(1,
				title, model.getPayAmount(), model.getChangeAmount(), model.getCurretSelectedTerm().getDescription(),
				model.getReqPaymentTimeStr(), model.getTermType(), width - marginLeft - marginRight, 24
				, model.getCurretSelectedTerm().getRequireRounding(), 1, d.getPrintTermDate(ctx));
		Bitmap gstSummaryBitmap = util.drawGSTSummary(title, width - marginLeft - marginRight, 24);
		// Signature follows the chosen term: term type 0 uses the cash setting, any other the
		// credit invoice setting.
		boolean setSign = (GlobalSetting.isSignEnabled() && model.getTermType() == 0 ) || (GlobalSetting.isSignEnabled_CreditInvoice() && model.getTermType() != 0);
		Bitmap signatureBitmap = util.drawSignature(GlobalSetting.getPrintFormatType(), setSign, width - marginLeft - marginRight, 24);
		Bitmap footerBitmap = util.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), width - marginLeft - marginRight, 24);

		height+=paddingTop + marginTop;
		height+=billTitleBitmap.getHeight();height+=marginTop;
		height+=companyTitleBitmap.getHeight();
		height+=descriptionBitmap.getHeight();
		height+=customerBitmap.getHeight();
		height+=itemOfDocumentBitmap.getHeight();
		height+=valueOfDocumentBitmap.getHeight();
		height+=gstSummaryBitmap.getHeight();
		height+=signatureBitmap.getHeight();
		height+= footerBitmap.getHeight();
		height +=24;

		PrinterSettingDAO dao = new PrinterSettingDAO(ctx);
		int emptyRow = dao.getPrinterEmptyLength();
		dao.close();
		int emptyHeight = emptyRow * 24;
		height +=emptyHeight;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		// These two translations cancel out, leaving the canvas origin unchanged.
		canvas.translate(10, 10);
		canvas.translate(-10, -10);
		paint.setColor(Color.BLACK);

		// Title
		canvas.translate(marginLeft, paddingTop);
		canvas.drawBitmap(billTitleBitmap, 0, 0, paint);

		// Company Title
		canvas.translate(0, marginTop + billTitleBitmap.getHeight());
		canvas.drawBitmap(companyTitleBitmap, 0, 0, paint);

		// Description
		canvas.translate(0, companyTitleBitmap.getHeight());
		canvas.drawBitmap(descriptionBitmap, 0, 0, paint);

		// Customer
		canvas.translate(0, descriptionBitmap.getHeight());
		canvas.drawBitmap(customerBitmap, 0, 0, paint);


		canvas.translate(0, customerBitmap.getHeight());
		canvas.drawBitmap(itemOfDocumentBitmap, 0, 0, paint);

		// Document Value
		canvas.translate(0, itemOfDocumentBitmap.getHeight());
		canvas.drawBitmap(valueOfDocumentBitmap, 0, 0, paint);

		// GST Summary
		canvas.translate(0, valueOfDocumentBitmap.getHeight());
		// Here the GST summary is drawn for both tax modes 1 and 2.
		canvas.drawBitmap(gstSummaryBitmap, 0, 0, paint);

		canvas.translate(0, gstSummaryBitmap.getHeight());
		canvas.drawBitmap(signatureBitmap, 0, 0, paint);

		// Footer
		canvas.translate(0, signatureBitmap.getHeight());
		canvas.drawBitmap(footerBitmap, 0, 0, paint);
		canvas.translate(0, footerBitmap.getHeight());

		billTitleBitmap.recycle();
		companyTitleBitmap.recycle();
		descriptionBitmap.recycle();
		customerBitmap.recycle();
		itemOfDocumentBitmap.recycle();
		valueOfDocumentBitmap.recycle();
		gstSummaryBitmap.recycle();
		signatureBitmap.recycle();
		footerBitmap.recycle();

		return bitmap;
	}

	/**
	 * No-GST receipt image after a save; it follows the same section order as the GST version
	 * without the summary.
	 */
	private Bitmap getReceptBitmapWithPDia_NOGST(PaymentDialogModel model, DocumentTitle title)
	{
		int marginTop = 10;
		int marginLeft = 24;
		int marginRight = 24;
		int height = 0;
		int paddingTop = 24;
		int paddingLeft = 24;
		int paddingRight = 24;

		DocumentDrawingUtil util = new DocumentDrawingUtil(d, this);
		MyCompany company = d.getMyCompany();

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);	paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(24);			paint.setTypeface(Typeface.SANS_SERIF);

		int width = (int) (StrProcess.getStringWidth(paint, "W") * 48 * 0.6 + paddingLeft + paddingRight);


		Bitmap billTitleBitmap = util.drawTitle(GlobalSetting.getPrintFormatType(), bt.getEntryList().get(0).getBillTitle(), width - marginLeft - marginRight, 24);
		Bitmap companyTitleBitmap = util.drawCompanyTitle(GlobalSetting.getPrintFormatType(), company, width - marginLeft - marginRight, 24, bt.getTaxMode());
		Bitmap descriptionBitmap = util.drawDocDescritpion(d.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME.format(this.documentDate.getTime()) : StrProcess.invoiceDateFormat.format(this.documentDate.getTime()),
				billNumber.getText().toString(), model.getBillRemark(), width - marginLeft - marginRight, 24, title.getUserInfo());
		Bitmap customerBitmap = util.drawCustomer(currentCustomer.getCode(), customerName.getText().toString(),
				d.getPrintCustomerAdd()?customerAdd.getText().toString().trim(): "", customerGST.getText().toString(),
				d.getPrintCustomerTel() ? currentCustomer.getcPhone().trim() : "",
				width - marginLeft - marginRight,24);
		Bitmap itemOfDocumentBitmap = util.drawDocument_NoGST(GlobalSetting.getPrintFormatType(), title,
				GlobalSetting.isPrintItemCode(), d.getPrintUOM(), width - marginLeft - marginRight, 24);
		// The value block gets the model's tendered and change amounts and the selected term's
		// rounding flag.
		Bitmap valueOfDocumentBitmap = util.drawDocumentValue_NoGST_V1(1,
				title, model.getPayAmount(), model.getChangeAmount(), model.getCurretSelectedTerm().getDescription(),
				model.getReqPaymentTimeStr(), model.getTermType(), width - marginLeft - marginRight, 24
				, model.getCurretSelectedTerm().getRequireRounding(), d.getPrintTermDate(ctx));
		boolean setSign = (GlobalSetting.isSignEnabled() && model.getTermType() == 0 ) || (GlobalSetting.isSignEnabled_CreditInvoice() && model.getTermType() != 0);
		Bitmap signatureBitmap = util.drawSignature(GlobalSetting.getPrintFormatType(), setSign, width - marginLeft - marginRight, 24);
		Bitmap footerBitmap = util.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), width - marginLeft - marginRight, 24);

		height+=paddingTop + marginTop;
		height+=billTitleBitmap.getHeight();height+=marginTop;
		height+=companyTitleBitmap.getHeight();
		height+=descriptionBitmap.getHeight();
		height+=customerBitmap.getHeight();
		height+=itemOfDocumentBitmap.getHeight();
		height+=valueOfDocumentBitmap.getHeight();
		height+=signatureBitmap.getHeight();
		height+= footerBitmap.getHeight();
		height +=24;

		PrinterSettingDAO dao = new PrinterSettingDAO(ctx);
		int emptyRow = dao.getPrinterEmptyLength();
		dao.close();
		int emptyHeight = emptyRow * 24;
		height +=emptyHeight;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		// The white paint colour is replaced by black before anything is drawn, and the
		// translations cancel out.
		paint.setColor(Color.WHITE);
		canvas.translate(10, 10);
		canvas.translate(-10, -10);
		paint.setColor(Color.BLACK);

		// Title
		canvas.translate(marginLeft, paddingTop);
		canvas.drawBitmap(billTitleBitmap, 0, 0, paint);

		// Company Title
		canvas.translate(0, marginTop + billTitleBitmap.getHeight());
		canvas.drawBitmap(companyTitleBitmap, 0, 0, paint);

		// Description
		canvas.translate(0, companyTitleBitmap.getHeight());
		canvas.drawBitmap(descriptionBitmap, 0, 0, paint);

		// Customer
		canvas.translate(0, descriptionBitmap.getHeight());
		canvas.drawBitmap(customerBitmap, 0, 0, paint);


		canvas.translate(0, customerBitmap.getHeight());
		canvas.drawBitmap(itemOfDocumentBitmap, 0, 0, paint);

		// Document Value
		canvas.translate(0, itemOfDocumentBitmap.getHeight());
		canvas.drawBitmap(valueOfDocumentBitmap, 0, 0, paint);

		// Signature
		canvas.translate(0, valueOfDocumentBitmap.getHeight());
		canvas.drawBitmap(signatureBitmap, 0, 0, paint);

		// Footer
		canvas.translate(0, signatureBitmap.getHeight());
		canvas.drawBitmap(footerBitmap, 0, 0, paint);
		canvas.translate(0, footerBitmap.getHeight());

		billTitleBitmap.recycle();
		companyTitleBitmap.recycle();
		descriptionBitmap.recycle();
		customerBitmap.recycle();
		itemOfDocumentBitmap.recycle();
		valueOfDocumentBitmap.recycle();
		signatureBitmap.recycle();
		footerBitmap.recycle();

		return bitmap;
	}

	/**
	 * Returns the field itself, so callers change the list this activity iterates.
	 */
	public ArrayList<Layout_Item_View_Updating_Bill> getItemLayoutsList() {
		return itemLayoutsList;
	}

	/**
	 * Returns the same container the rows are added to.
	 */
	public LinearLayout getItemsLayout() {
		return itemsLayout;
	}

	/**
	 * Shows the receipt dialog with the text and bitmap; the PDF path is attached only when PDF
	 * generation is enabled, though the path is built by every caller.
	 */
	private void showRecept(String content, Bitmap bit, String fileName)
	{
    		CustomeDialog myDia = new CustomeDialog(this, content);
    		myDia.setTempActivityNoNeedToFinish(this);
    		myDia.setBit(bit);
    		// The dialog is told not to finish this activity.
    		if(d.getGeneratePDF(ctx)) myDia.setFileName(fileName);
    		myDia.show();
	}

	/**
	 * Changes the displayed bill number when no bill already uses it, or when it is the invoice's
	 * own stored number. Keeping the current number therefore passes even though the count for it
	 * is 1. A rejected number shows a dialog, leaves the field unchanged and returns false.
	 */
	public boolean setBillNumber(String newNumber) {
		BillDAO orm = new BillDAO(ctx);
		// Reusing the stored number is allowed because that number is freed when the save deletes
		// and re-inserts the invoice.
		boolean numberCountGoal = orm.getBillCounts(newNumber)==0 ||
									newNumber.equals(bt.getDocNo());
		// The DAO is closed on both paths before returning.
		if(!numberCountGoal){
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Failed Change Invoice Number")
			.setMessage(
					"The Invoice with No. " + newNumber + " is already existed.  \n ")
					.setPositiveButton("Ok", 
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).show();
			orm.close();
			return false;
		} else {
			// Set New Bill Number
			orm.close();
			billNumber.setText(newNumber);
			return true;
		}
	}

	/**
	 * Makes the date field open a date picker in edit mode. The picker starts at the date
	 * currently shown, and a chosen date updates both the text and documentDate. If the shown text
	 * does not parse, no picker appears.
	 */
	public void addChangeBillDate() {
        // Date
        tvBillDate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
            	try {
                DatePickerDialog mDatePicker;
            	Calendar mc = Calendar.getInstance();
				// The picker's start date is parsed from the field text, so it reflects any
				// earlier pick, not only the loaded date.
				mc.setTimeInMillis(StrProcess.sdfDate.parse(tvBillDate.getText().toString().trim()).getTime());
            	mDatePicker = new DatePickerDialog(Activity_Display_Update_Bill.this ,new DatePickerDialog.OnDateSetListener (){
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                    Calendar c = Calendar.getInstance();
                	c.setTimeInMillis(System.currentTimeMillis());
                	// The displayed text takes the chosen day with today's time; only the date
                	// part is shown.
                	c.set(year, monthOfYear, dayOfMonth);
	                // Update Text
					tvBillDate.setText(StrProcess.sdfDate.format(c.getTime()).trim());
					// documentDate keeps its own time of day and only has its year, month and day
					// replaced.
					setBillCalendarDate(year, monthOfYear, dayOfMonth);
                    }
                }, mc.get(Calendar.YEAR), mc.get(Calendar.MONTH), mc.get(Calendar.DAY_OF_MONTH));
            	mDatePicker.show();
				} catch (ParseException e) { e.printStackTrace(); }
            }
        });
	}
	
	/**
	 * Replaces only year, month and day of documentDate; an invoice at 10:30 moved to another day
	 * stays at 10:30. Month is zero-based as DatePicker and Calendar both use.
	 */
	private void setBillCalendarDate(int year, int monthOfYear, int dayOfMonth){
		Calendar c = Calendar.getInstance();
		// A new Date is assigned rather than changing the old one, so objects holding the previous
		// value are unaffected.
		c.setTime(documentDate);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		documentDate = c.getTime();
	}

	/**
	 * Attaches the number change dialog only when number editing is enabled; otherwise the bill
	 * number stays fixed even in edit mode.
	 */
	public void addChangeBillNumber() {
		// The setting is read when edit mode starts, not when the number is tapped.
		if(d.isEnableModifyNo()) {
			billNumber.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder aDia =  new AlertDialog.Builder(Activity_Display_Update_Bill.this);
					aDia.setTitle("Change Bill Number"); aDia.setMessage("Please entry new Bill Number: ");
					LinearLayout linear = new LinearLayout(Activity_Display_Update_Bill.this);
					linear.setOrientation(LinearLayout.VERTICAL);
					final TextView desTextView = new TextView(Activity_Display_Update_Bill.this);
					desTextView.setText("New Invoice No.: ");
					final EditText input = new EditText(Activity_Display_Update_Bill.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					input.setPadding(20, 20, 20, 20);
					input.setTextColor(getResources().getColor(R.color.dark_dark_green));
					input.setTextSize(20);
					input.setGravity(Gravity.CENTER);
					input.setBackgroundResource(R.drawable.cornerborder_lightgree);
					input.setText(billNumber.getText().toString());
					linear.addView(desTextView);
					linear.addView(input);
					LinearLayout popLin = new LinearLayout(Activity_Display_Update_Bill.this);
					popLin.setPadding(50, 0, 50, 20);
					popLin.setOrientation(LinearLayout.VERTICAL);
					popLin.addView(linear);
					aDia.setView(popLin);
					aDia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// All spaces are removed, not only the outer ones, so "IV 001" becomes
							// "IV001" before the duplicate check.
							String newNumber = input.getText().toString().trim()
									.replaceAll(" ", "");
							// Check if Bill Number Existed
							setBillNumber(newNumber);
						}
					});
					aDia.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					aDia.show();
				}
			});
		}
	}
	
	// Set Editing Mode
	public void setEditing(boolean enable){
		// Edit mode shows add product, cancel edit and the save layout and hides delete, check and
		// edit; leaving edit mode reverses all of these.
		menuItemAddProduct.setVisible(enable);	menuItemCancelEdit.setVisible(enable);	menuItemCancelDelete.setVisible(!enable);
		menuItemCheck.setVisible(!enable);		menuItemEditBill.setVisible(!enable);
		// The credit note item appears only outside edit mode and only when the current user has
		// the new credit note permission.
		boolean showIssueCN = !enable;
		if (showIssueCN) showIssueCN = User.setUserViewDisplay(d.getCurrentUser(), User.INDEX_NewCN);
		menuItemIssueCN.setVisible(showIssueCN);
		// Entering edit mode enables every row, installs the date, number and branch listeners,
		// and shows the customer search.
		if(enable){
			// add Save Bill Layout to ItemLayout
			saveLayout.setVisibility(View.VISIBLE);
			// add Search Customer
			btsearcCustomer.setVisibility(View.VISIBLE);
			// Set Edit Enable for each Layout
			for(Layout_Item_View_Updating_Bill v : itemLayoutsList) {	v.setEditEnable(true);	}
			// Set Bill Date Change
			addChangeBillDate();
			// Set Bill Name Change
			addChangeBillNumber();

			// The branch picker lists the current customer's branches and marks the default
			// branch.
			branchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built when tapped, so it always lists the branches of whichever customer is
					// current.
					final ArrayList<SelectionModelHolder<Branch>> brList = ArrayUtil.fromObjToHolder(currentCustomer.getBranchList(), false);
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle(R.string.title_select_branch);
					builder.setCancelable(false);
					CustomerBranchAdapter customerBranchAdapter = new
							CustomerBranchAdapter(ctx, brList, Activity_Display_Update_Bill.this, currentCustomer.getDefaultBranchCode());
					builder.setAdapter(customerBranchAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Picking a branch only changes currentBranch and the header; prices
							// are not recalculated.
							currentBranch = brList.get(which).getObject();
							setCustomerView();
						}
					});
					builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
					builder.create().show();
				}
			});
		} else {
			// Set Edit Disable for each Layout
			for(Layout_Item_View_Updating_Bill v : itemLayoutsList) v.setEditEnable(false);
			// Leaving edit mode clears the three click listeners, so the number, date and branch
			// can no longer be changed.
			saveLayout.setVisibility(View.GONE);
			billNumber.setOnClickListener(null);
			tvBillDate.setOnClickListener(null);
			btsearcCustomer.setVisibility(View.GONE);
			branchLayout.setOnClickListener(null);
		}
	}
	
	/**
	 * Code of the current customer, which can differ from the stored invoice's customer after a
	 * change in edit mode.
	 */
	public String getCustomerCode() {
		return currentCustomer.getCode();
	}

	/**
	 * Same model object loaded in onCreate.
	 */
	public PriceStrategyModel getPriceStrategyModel() {
		return priceStrategyModel;
	}

	/**
	 * Fills documentTitle for saving from the company, the screen, the payment dialog and the
	 * rows, then computes its totals and paid amount. It also copies the dialog's payment info
	 * into bt's pay info. Must run on the UI thread, since it reads views and the dialog.
	 */
	public DocumentTitle toDocumentTitle(PaymentDialog pDia, BillTitle bt)
	{
		this.documentTitle.setTitle(bt.getTitle());
		// Tax mode is taken from the company, not from the stored invoice.
		this.documentTitle.setTaxMode(currentCompany.getTaxMode());
		this.documentTitle.setCompanyCode(currentCompany.getCode());
		this.documentTitle.setCompanyName(currentCompany.getMyCom_Name());
		this.documentTitle.setSalesPrefix(currentCompany.getMyCOM_SALES_PREFIX());

		this.documentTitle.setDocNo(billNumber.getText().toString());
		this.documentTitle.setUserCode(d.getLogedInInfo()[0]);
		this.documentTitle.setUserName(d.getLogedInInfo()[1]);
		this.documentTitle.setAgentCode(d.getLogedInInfo()[2]);
		this.documentTitle.setDocNo(billNumber.getText().toString());
		this.documentTitle.setDocDate(this.documentDate);
		this.documentTitle.setCustomer(currentCustomer, currentBranch);
		// A term type of 0 makes the document status 0; any other term type makes it 1.
		this.documentTitle.setPaymentStatus((pDia.getCurretSelectedTerm().getTermType() == 0)?0:1);
		// Payment INFO
		try {
			// A cash term is due on the document date; other terms use the due date typed in the
			// dialog, and a date that fails to parse falls back to the current time.
			this.documentTitle.getPayInfo().setPaymentReqTime((pDia.getCurretSelectedTerm().getTermType() == 0)? this.documentDate : StrProcess.invoiceDateFormat.parse(pDia.getReqPaymentTimeStr()));
		} catch (ParseException e) {  this.documentTitle.getPayInfo().setPaymentReqTime(Calendar.getInstance().getTime());e.printStackTrace();}

		this.documentTitle.getPayInfo().setTermCode(pDia.getCurretSelectedTerm().getCode());
		this.documentTitle.getPayInfo().setTerm(pDia.getCurretSelectedTerm());
		this.documentTitle.getPayInfo().setCashMethodType(pDia.getCashMethodType());
		this.documentTitle.getPayInfo().setCashDetail(pDia.getCashPaymentDetail());

		this.documentTitle.setRemark(pDia.getBillRemark());

		this.documentTitle.setItemCount(itemLayoutsList.size());
        // The user fields set from the login info above are overwritten by the current user when
        // one exists; a null user leaves the login values in place.
        try {
            this.documentTitle.setUserCode(d.getCurrentUser().getCode());
            this.documentTitle.setUserName(d.getCurrentUser().getName());
			this.documentTitle.setAgentCode(d.getCurrentUser().getAgentCode());
        } catch (NullPointerException npe) {
        	npe.printStackTrace();
        }

		// Item
		ArrayList<DocumentEntry> deList = new ArrayList<>();
		// Every row becomes a DocumentEntry stamped with the company code, in screen order.
		for(int i = 0; i< this.itemLayoutsList.size(); i++)
		{
			Layout_Item_View_Updating_Bill lv = this.itemLayoutsList.get(i);
			DocumentEntry de = lv.toDocumentEntry();
			de.setCompanyCode(currentCompany.getCode());
			deList.add(de);
		}

		// Entry
		this.documentTitle.setEntryList(deList);

		this.documentTitle.setGstList(d.getSalesTaxes());

		// Process
		this.documentTitle.processData();

		// Set after processData because a cash term's paid amount is the freshly computed net
		// total; other terms keep what was paid on the stored invoice.
		this.documentTitle.setPaidAmount((pDia.getCurretSelectedTerm().getTermType() == 0)? this.documentTitle.getNetTotal() : bt.getPaidAmount());

		// Both the working document and the loaded invoice get the dialog's payment settings, so
		// later reads of bt's pay info see the new term.
		this.documentTitle.getPayInfo().setFromPaymentDialog(pDia);
		bt.getPayInfo().setFromPaymentDialog(pDia);

		return documentTitle;
	} // End to Document Title

	/**
	 * Pay button handler for one payment dialog; it starts at most one save at a time.
	 */
	private class PayButtonClickListener implements View.OnClickListener
	{
		PaymentDialog pDia;
		public PayButtonClickListener (PaymentDialog pDia) {
			this.pDia = pDia;
		}

		@Override
		public void onClick(View arg0)
		{
			// The shared lock turns a second tap into a no-op until onPostExecute clears it.
			if (!lock.isLock())
			{
				// The lock is set before the task starts, and the pay button is hidden so the
				// dialog cannot be submitted twice.
				lock.setLock(true);
				pDia.setPButtonVisibility(false);
				// A new task per tap, since an AsyncTask instance can only be executed once.
				AsyUpdateTask ast = new AsyUpdateTask(pDia, lock);
				ast.execute();
			}
		}
	}
	
	/**
	 * Opens the payment dialog for the given total once the bill passes the must-have category
	 * rules. An empty bill gets a dialog offering to add items or abort. Violations of categories
	 * with status 0 only warn and allow Continue. A violation of any other status lists every
	 * violated category and blocks payment.
	 */
	public void payDialog(BigDecimal tempTotalPrice) {

		// Abort closes the activity; Add Item only dismisses the dialog, since the user must enter
		// edit mode to add products.
		if(itemLayoutsList.size() == 0) {
			AlertDialog.Builder aDia = new AlertDialog.Builder(this);
			aDia.setMessage("Sorry, this is an empty invoice. Please add item(s). ");
			aDia.setTitle("Empty Invoice");
			aDia.setPositiveButton("Add Item", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			aDia.setNegativeButton("Abort", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			aDia.create().show();
		} else
		{
					// violatedCategory keeps each category once; lowerCategory holds those with
					// status 0 and upperCategory all the others.
					ArrayList<Must_Have_Category> violatedCategory = new ArrayList<>();
					ArrayList<Must_Have_Category> lowerCategory = new ArrayList<>();
					ArrayList<Must_Have_Category> upperCategory = new ArrayList<>();
					// Check If any Must Have Category not met
					for (Must_Have_Category c : d.getMustHaveCategoryList()) {
						Log.d("### Check Constraints", "Check Category " + c.getName());
						boolean successLoop = false;
						for (Layout_Item_View_Updating_Bill entryView : itemLayoutsList) {

							// A rooted category is violated only when its root product is on the
							// bill and none of its must-have products are; rooted categories with
							// status 2 are never checked.
							if (c.getRootProduct() != null) {
								Log.d("### Check Constraints", " Category " + c.getName() + "Have Root Item");

								// For a bill holding the root product R of category X, and none of
								// X's products, X is recorded once even if R appears on several
								// rows.
								if (c.getStatus() != 2) {
									if (c.getRootProduct().getCode().equals(entryView.getProductCode())) {
										boolean myResult = false;
										for (Product p : c.getMustHaveProduct()) {
											for (Layout_Item_View_Updating_Bill v : itemLayoutsList) {
												if (v.getProductCode().equals(p.getCode())) {
													myResult = true;
													break;
												}
											}
											if (myResult) break;
										} // End Of Get My Result
										if (!myResult) {
											Log.d("### Check Constraints", "Rooted Not Passed " + c.getName());

											if (!violatedCategory.contains(c)) {
												violatedCategory.add(c);
												if (c.getStatus() == 0) {
													lowerCategory.add(c);
												} else {
													upperCategory.add(c);
												}
											}
										}
									}
								}

							} else {
								// A non-rooted category is satisfied when any row holds any of its
								// products, which ends the row scan early.
								if (c.getStatus() != 2) {
									boolean myResult = false;
									for (Product p : c.getMustHaveProduct()) {
										if (entryView.getProductCode().equals(p.getCode())) {
											myResult = true;
											break;
										}
									}
									if (myResult) {
										successLoop = true;
										break;
									}
								}
							} // END IF Check Category is Rooted
						} // END EACH entryView Checking

						// Any non-rooted category with no matching row is recorded here whatever
						// its status. For example, a status 0 category needing P1 or P2, on a bill
						// with only P3, becomes a lower violation.
						if (!successLoop && c.getRootProduct() == null) {
							if (!violatedCategory.contains(c)) {
								violatedCategory.add(c);
								if (c.getStatus() == 0) {
									lowerCategory.add(c);
								} else {
									upperCategory.add(c);
								}
							}
						}
					}

			// Loop All Category Ends
					if (violatedCategory.size() == 0) {
						// With no violations the payment dialog opens at once with the customer's
						// default term and the current remark, and edit mode is left so rows
						// cannot change while paying.
						final PaymentDialog pDia = new PaymentDialog(this, tempTotalPrice);
						pDia.setDefaultTermCode(currentCustomer.getDefaultTermCode());
						pDia.show();
						pDia.setBillRemark(remarkTV.getText().toString().trim());
						pDia.setOnPayButtonClickListener(new PayButtonClickListener(pDia));
						pDia.setOnCancelButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pDia.dismiss();
							}
						});
						// Locking the rows here means the saved document matches what was
						// validated.
						setEditing(false);
					} else {
						// With no blocking category, a warning lists the flexible categories and
						// Continue opens the same payment dialog as the success path.
						int upperSize = upperCategory.size();
						if (upperSize == 0) {
							AlertDialog.Builder aDia = new AlertDialog.Builder(this);
							aDia.setTitle("Warning :  Bill Constraints Violation");
							aDia.setMessage("Some of the items in the follow categories are missing in this bill: ");
							LinearLayout linearLayout = new LinearLayout(this);
							linearLayout.setPadding(20, 20, 20, 20);
							linearLayout.setOrientation(LinearLayout.VERTICAL);

							LinearLayout linearLayout2 = new LinearLayout(this);
							linearLayout2.setOrientation(LinearLayout.VERTICAL);
							linearLayout2.setPadding(20, 20, 20, 20);
							linearLayout2.setBackgroundResource(R.drawable.cornerborder_white);

							TextView tvUpperTitle = new TextView(this);
							tvUpperTitle.setText("Flexible Categories:");
							linearLayout2.addView(tvUpperTitle);

							String tempString = "";
							// Categories are numbered from 0 in the list, so the first shows as
							// "No.0".
							for (int j = 0; j < lowerCategory.size(); j++) {
								tempString += "   No." + j + ".: " + lowerCategory.get(j).getName() + "\n";
							}
							TextView tempTextView = new TextView(this);
							tempTextView.setPadding(40, 20, 20, 20);
							tempTextView.setText(tempString);
							tempTextView.setTextColor(getResources().getColor(R.color.dark_dark_green));
							linearLayout2.addView(tempTextView);

							linearLayout.addView(linearLayout2);
							aDia.setView(linearLayout);

							// Continue repeats the success path exactly, including leaving edit
							// mode.
							aDia.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									final PaymentDialog pDia = new PaymentDialog(Activity_Display_Update_Bill.this, tempTotalPrice);
									pDia.setDefaultTermCode(currentCustomer.getDefaultTermCode());
									pDia.show();
									pDia.setBillRemark(remarkTV.getText().toString().trim());
									pDia.setOnPayButtonClickListener(new PayButtonClickListener(pDia));
									pDia.setOnCancelButtonClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											pDia.dismiss();
										}
									});
									setEditing(false);
								}
							});
							aDia.setNegativeButton("Back", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							aDia.show();
						} else {
							// Any blocking category stops payment: both lists are shown and the
							// only button returns to the bill.
							AlertDialog.Builder aDia = new AlertDialog.Builder(this);
							aDia.setTitle("Error :  Bill Constraints Violation");
							aDia.setMessage("Cannot issuing bill. Some of the items in the follow categories are missing in this bill. ");
							LinearLayout linearLayout = new LinearLayout(this);
							linearLayout.setPadding(20, 20, 20, 20);
							linearLayout.setOrientation(LinearLayout.VERTICAL);

							LinearLayout linearLayout2 = new LinearLayout(this);
							linearLayout2.setOrientation(LinearLayout.VERTICAL);
							linearLayout2.setPadding(20, 20, 20, 20);
							linearLayout2.setBackgroundResource(R.drawable.cornerborder_white);

							TextView tvUpperTitle = new TextView(this);
							tvUpperTitle.setText("Flexible Categories:");
							linearLayout2.addView(tvUpperTitle);

							String tempString = "";
							for (int j = 0; j < lowerCategory.size(); j++) {
								tempString += "   No." + j + ".: " + lowerCategory.get(j).getName() + "\n";
							}
							TextView tempTextView = new TextView(this);
							tempTextView.setPadding(40, 20, 20, 20);
							tempTextView.setText(tempString);
							tempTextView.setTextColor(getResources().getColor(R.color.dark_dark_green));
							linearLayout2.addView(tempTextView);

							TextView tvLowerTitle = new TextView(this);
							tvLowerTitle.setText("Comppulsory Categories:");
							linearLayout2.addView(tvLowerTitle);


							String lowerTempString = "";
							// The compulsory list is also numbered from 0, independently of the
							// flexible list.
							for (int j = 0; j < upperCategory.size(); j++) {
								lowerTempString += "   No." + j + ".: " + upperCategory.get(j).getName() + "\n";
							}
							TextView tabTextView2 = new TextView(this);
							tabTextView2.setPadding(40, 20, 20, 20);
							tabTextView2.setText(lowerTempString);
							tabTextView2.setTextColor(getResources().getColor(R.color.orange));
							linearLayout2.addView(tabTextView2);

							linearLayout.addView(linearLayout2);
							aDia.setView(linearLayout);

							// There is no continue button here, so the bill must be changed before
							// it can be paid.
							aDia.setNegativeButton("Back to bill", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							aDia.show();
						} // END IF Bill Constraints Status

					}
		}
	}

}
