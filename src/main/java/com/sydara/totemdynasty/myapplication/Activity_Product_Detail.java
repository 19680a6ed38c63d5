/*
 * Shows one stored product, lets the user edit or delete it, and writes changes to the local
 * database while recording a sync entry for each change. onCreate loads the product named by the
 * "PCODE" intent extra, fills the category and tax spinners, and builds one UOMLayout row per
 * stored unit. The options menu switches between read-only and edit mode. Saving runs dialogEdit,
 * then update, then updatingUOM, which compares the edited unit rows with the stored units.
 * Deleting runs dialog_delete, which refuses while invoices, compulsory categories or multi-price
 * entries still refer to the product. The picked logo is cropped to a square, then written as a
 * PNG file named after the product code.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.CustomerViews.UOM.UOMLayout;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.BehaviourUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.ItemCategoryNumberChangeData;
import com.sydara.totemdynasty.model.WebData.ItemData;
import com.sydara.totemdynasty.model.WebData.UOMData;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.PriceStrategy.ActivityPriceStategy_Product;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Fields are filled in a fixed order: initView binds views and tax lists, onCreate builds the
 * category lists, setAdapter wires listeners, and setProductValues copies the product into the
 * views. The menu fields item1 to item4 exist only after onCreateOptionsMenu has run.
 */
public class Activity_Product_Detail extends AppCompatActivity {

    /**
     * Log tag used by the UOM checks and the logo messages.
     */
    private final static String TAG = "Activity_Product_Detail";

    /**
     * Custom editable fields; their text is read through getText or getEdit_text, and their
     * read-only state is switched by setEditable.
     */
    CleanableEditText name;
    CleanableEditText description;
    /**
     * Stock balance field. Its watcher sets formateAccept, and update turns its text into a
     * BigDecimal.
     */
    CleanableEditText stg;
    Spinner category;
    private EditText barcode;
    RelativeLayout logoLayout;
    ImageButton addUom, logo_button;
    LinearLayout uomListLayout;
    LinearLayout scanView;
    Spinner gst;
    Spinner sst;
    TextView pCode;
    CheckBox gstIncluded;
    Button bt_priceStructure;

    /**
     * Menu items: item1 is edit, item2 is accept, item3 is delete, item4 is cancel. setEditable
     * shows either edit and delete, or accept and cancel.
     */
    MenuItem item1, item2, item3, item4;
    Menu menu;

    /**
     * Set by the stock field's watcher from isPriceFormat. dialogEdit refuses to save while it is
     * false.
     */
    boolean formateAccept = true;
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Database row id of the loaded product, copied in setProductValues and passed to
     * updateProduct. It is separate from the local variable of the same name in
     * onOptionsItemSelected.
     */
    long id;
    /**
     * The stored product. It is replaced by a fresh read after each save, so later diffs in
     * updatingUOM compare against the saved state.
     */
    Product product;

    Context ctx;

    /**
     * Tax code lists from the application Data object, each paired by index with a display string
     * array. A spinner position therefore picks both the label and its TaxCode.
     */
    ArrayList<TaxCode> gstAndNonTaxCodeList;
    ArrayList<TaxCode> sstAndNonTaxCodeList;
    String[] gstAndNonDisplayList;
    String[] sstAndNonDisplayList;
    Data d;
    //Category
    ArrayList<String> categoryName = new ArrayList<String>();
    /**
     * Parallel to categoryName: the spinner shows names, and the same position gives the code that
     * is stored on the product.
     */
    ArrayList<String> categoryCode = new ArrayList<String>();

    //UOM List
    ArrayList<UOMLayout> uomLayoutList;

    /**
     * The title feature is requested before super.onCreate and setContentView, because Android
     * only accepts window features before content is added. d is set before initView, which reads
     * the tax lists from it. The category lists are filled before setAdapter and setProductValues,
     * which index into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__product__detail);
        ctx = this;
        d = (Data) getApplication();
        initView();
        ProductDAO p_dao = new ProductDAO(this);
        // Loads by the code passed in the "PCODE" extra. The next line and setUOMView both use
        // product, so a code with no stored row stops here.
        product = p_dao.getProductByCode(getIntent().getStringExtra("PCODE"));

        Log.d("Product Detail", "Product Cost" + product.getCost());

        p_dao.close();
        ItemCategoryDAO ic_dao = new ItemCategoryDAO(this.ctx);
        ArrayList<ItemCategory> arrActionBar = ic_dao.getAllCategories();
        ic_dao.close();

        // The categories arrive in DAO order, and that order defines the spinner positions used
        // when saving.
        for (ItemCategory item : arrActionBar) {
            categoryCode.add(item.getCode());
            categoryName.add(item.getName());
        }
        // setAdapter must run before setProductValues, because setProductValues creates
        // uomLayoutList entries and sets spinner selections on the adapters built here.
        setAdapter();
        setProductValues();

        // Keeps the soft keyboard closed when the screen opens in read-only mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Binds adapters and listeners once views exist. It also creates uomLayoutList, so UOM rows
     * can only be added after this call.
     */
    public void setAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, categoryName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);

        name.setHint("product name");
        uomLayoutList = new ArrayList<>();


        stg.setHint("stock balance");
        // Signed numeric input allows negative stock balances, such as -3.
        stg.getEdit_text().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        stg.setOnlyNumbers();

        // Opens the price strategy screen for the code shown in pCode. Any change made there
        // happens on that screen, not here.
        bt_priceStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Activity_Product_Detail.this, ActivityPriceStategy_Product.class);
                myIntent.putExtra("PCODE", pCode.getText().toString());
                startActivity(myIntent);
            }
        });




        // The gst and sst spinners show the display strings. Their positions match
        // gstAndNonTaxCodeList and sstAndNonTaxCodeList, which update reads back.
        ArrayAdapter<String> gstAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, gstAndNonDisplayList);
        gstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gst.setAdapter(gstAdapter);


        ArrayAdapter<String> sstAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sstAndNonDisplayList);
        sstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sst.setAdapter(sstAdapter);

        stg.setOnlySignDicemal();
        // On each edit, the stock text is checked with isPriceFormat. The result marks the field
        // valid or invalid and is kept in formateAccept. For example, "12.5" sets true, while ""
        // or "12a" sets false.
        stg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean temp = isPriceFormat(s.toString().trim());
                stg.setFormatTrue(temp);
                // formateAccept follows the latest stock parse result.
                formateAccept = temp;
            }
        });

        // The scan row is shown only in edit mode. It asks for confirmation before starting the
        // ZXing scanner, and the scanned text comes back through onActivityResult's last branch.
        scanView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ctx)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("About This Function")
                        .setMessage("This is a test function for current version, which is not fully implemented yet. We reserve the right to close this function or put this function in the added-value list in the future.  \n ")
                        .setPositiveButton("Carry On", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                IntentIntegrator scanIntegrator = new IntentIntegrator(Activity_Product_Detail.this);
                                // Asks the scanner for product-style barcodes instead of QR codes.
                                scanIntegrator.addExtra("SCAN_MODE","PRODUCT_MODE");
                                scanIntegrator.initiateScan();
                            }
                        })

                        .show();


            }
        });

        // A new row starts with no UOM or product. It is added both to uomLayoutList and to the
        // container, so the list that validation and saving read stays in step with what is shown.
        addUom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UOMLayout added_uom_layout = new UOMLayout(ctx, 2, uomLayoutList, null, null, 2);
                uomLayoutList.add(added_uom_layout);
                uomListLayout.addView(added_uom_layout);
            }

        });

        // The logo popup either opens an image chooser, whose result comes back under
        // REQUEST_LOGO, or clears the logo. Clearing only resets imageSetted and the button image;
        // the stored file name changes when update saves "---".
        logo_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu operation_popup = new PopupMenu(ctx, v);
                MenuInflater inflater = operation_popup.getMenuInflater();
                inflater.inflate(R.menu.logo_popup_menu, operation_popup.getMenu());
                operation_popup
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.select_icon:
                                        Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        // The picked image is not used directly; onActivityResult
                                        // first sends it through the cropper.
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_LOGO);
                                        operation_popup.dismiss();
                                        break;

                                    case R.id.item_remove:
                                        imageSetted = false;
                                        logo_button.setImageResource(R.drawable.add1);
                                        break;

                                    default:
                                        break;
                                }
                                // Returning false leaves the click unconsumed by this listener.
                                return false;
                            }
                        });
                operation_popup.show();
            }
        });
    }

    /**
     * Binds views and copies the tax lists from Data. It must run after d is set and before
     * setAdapter, which builds the tax spinners from these arrays.
     */
    public void initView() {
        category = (Spinner) findViewById(R.id.category);
        name = (CleanableEditText) findViewById(R.id.dtetpname);
        pCode = (TextView) findViewById(R.id.p_code_product_detail);
        description = (CleanableEditText) findViewById(R.id.dtetDescription);

        uomListLayout = (LinearLayout) findViewById(R.id.uomLayout);

        addUom = (ImageButton) findViewById(R.id.ib_add_uom);
        stg = (CleanableEditText) findViewById(R.id.stg_product_detail);
        gst = (Spinner) findViewById(R.id.dtgstspinner);
        sst = (Spinner) findViewById(R.id.dtsstspinner);
        gstIncluded = (CheckBox) findViewById(R.id.gst_include_checkbox_detail);

        bt_priceStructure = (Button) findViewById(R.id.price_strategy);
        barcode = (EditText) findViewById(R.id.etbarcode_product_detail);
        scanView = (LinearLayout) findViewById(R.id.scan_button_layout_product_detail);

        logo_button = (ImageButton) findViewById(R.id.ib_logo);

        logoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
        // The logo row appears only when BehaviourUtil allows product images; the logo logic still
        // runs when it is hidden.
        logoLayout.setVisibility(BehaviourUtil.isShowProductImage() ? View.VISIBLE : View.GONE);

        sstAndNonTaxCodeList = d.getSstAndNonList();
        sstAndNonDisplayList = d.getSstAndNonDisplayString();
        gstAndNonTaxCodeList = d.getGstAndNonList();
        gstAndNonDisplayList = d.getGstAndNonDisplayString();


        name.setPadding(0, 5, 0, 0);
        description.setPadding(0, 5, 0, 0);

        stg.setPadding(0, 5, 0, 0);

        // Gives initial focus to the read-only code label, so no edit field starts focused.
        pCode.setFocusable(true);
        pCode.setFocusableInTouchMode(true);
        pCode.requestFocus();

        // Hidden at first; setEditable shows it only in edit mode.
        scanView.setVisibility(View.GONE);
    }

    /**
     * Request code for the image chooser, kept apart from the cropper's code and the scanner's
     * code that onActivityResult also handles.
     */
    private final static int REQUEST_LOGO = 1201;

    /**
     * True when the product has a logo, either loaded from its stored file or newly cropped.
     * update uses it to decide whether to write a file or store "---".
     */
    boolean imageSetted = false;
    /**
     * Set only after a successful crop. When it is null, update rewrites nothing, and an existing
     * logo file stays as it is.
     */
    Uri logoUri = null;

    /**
     * Handles three kinds of result in turn. A chooser result starts a 1:1 crop. A crop result
     * sets the logo. Any other request code is given to ZXing as a possible scan result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_LOGO) {
            if (resultCode == RESULT_OK) {
                Uri sourceUri = intent.getData();
                // An aspect ratio of 100:100 forces a square crop.
                CropImage.activity(sourceUri)
                        .setAspectRatio(100, 100)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);

            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result arrives on the same callback under CropImage's own request code.
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                logo_button.setImageURI(resultUri);
                imageSetted = true;
                logoUri = resultUri;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A failed crop only shows the error; the current logo and imageSetted stay as
                // they were.
                Exception error = result.getError();
                TDToastView.makeText(ctx, "Image could not be cropped: " + error, Toast.LENGTH_LONG).show();
            }
        } else {
            // ZXing returns null when the request code is not its own, so that case gives the "No
            // scan data" toast.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null) {
                barcode.setText(scanningResult.getContents());
            } else {
                TDToastView.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When Data asks for a restart, this screen returns to SplashActivity, with CLEAR_TOP removing
     * the activities above it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (((Data) getApplication()).isReInitialbyRestart()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }


    /**
     * Returns true when Double.parseDouble accepts the text. For example, "-4", "3.50" and "1e2"
     * pass, while "" and "abc" fail.
     */
    public boolean isPriceFormat(String price) {
        try {
            Double.parseDouble(price);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only for text that Integer.parseInt accepts within int range. For example, "2147483647"
     * passes and "2147483648" fails.
     */
    public boolean isIntegerFormat(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs three blocking checks in order, and each runs only if the earlier ones found nothing:
     * issued invoices, compulsory categories, then multi-price entries. A check that blocks shows
     * an error and sets deletingAlert. The confirmation dialog appears only when none block.
     */
    protected void dialog_delete() {
        BillDAO billDAO = new BillDAO(ctx);
        // Asks for the invoice numbers that use this product's code; any match stops the delete.
        ArrayList<String> invoiceList = billDAO.checkProductCodeIssuedInvoice(product.getCode());
        boolean deletingAlert = false;
        if (!invoiceList.isEmpty()) {
            deletingAlert = true;
            String invoiceNumberInvolved = "";
            // At most five invoice numbers go into the message. With 8 invoices, only the first 5
            // are listed.
            int upperBound = invoiceList.size() > 5 ? 5 : invoiceList.size();
            for (int i = 0; i < upperBound; i++)
                invoiceNumberInvolved += ("\n" + invoiceList.get(i));
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Sorry, the product cannot be deleted. Please refer to Invoice No: " + invoiceNumberInvolved)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInteface, int i) {
                            dialogInteface.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            TDToastView.makeText(ctx, "Sorry, the product CANNOT be deleted. Please refer to Invoice No: " + invoiceNumberInvolved, Toast.LENGTH_LONG).show();
        }
        billDAO.close();

        if (!deletingAlert) {
            // The loop variable product hides the field of the same name. The match is made on the
            // code shown in pCode, and one dialog opens for each compulsory category that contains
            // the product.
            List<Must_Have_Category> list = d.getMustHaveCategoryList();
            for (Must_Have_Category category : list) {
                for (Product product : category.getMustHaveProduct()) {
                    if (product.getCode().equals(pCode.getText().toString())) {
                        new AlertDialog.Builder(this).setTitle("Error").setMessage("Sorry, the product cannot be deleted. Please refer to Compulsory Category named : " + category.getName()).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInteface, int i) {
                                dialogInteface.dismiss();

                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
                        deletingAlert = true;
                    }
                }
            }
        }

        if (!deletingAlert) {
            MultiPriceDAO mdao = new MultiPriceDAO(ctx);
            // Customer codes with a multi-price entry for this product block the delete, and all
            // of them are listed.
            ArrayList<String> codeList = mdao.getCustomerCodeByProductCode(pCode.getText().toString());
            if (codeList.size() != 0) {
                String str = "Sorry, the product cannot be deleted. \nPlease refer to Multi-Price Entry for currentCustomer with code : ";
                for (String s : codeList) str = str + "\n\t " + s;
                new AlertDialog.Builder(this)
                        .setTitle("Deleting Failed")
                        .setMessage(str)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInteface, int i) {
                                dialogInteface.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                deletingAlert = true;
            }
            mdao.close();
        }

        // Reached only if no check blocked. The product and its units are removed only after the
        // user presses OK.
        if (!deletingAlert) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please confirm to delete product: " + name.getText() + " ?");
            builder.setTitle("Deleting");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the product row, then each of its units. A sync entry is recorded
                    // for each unit, keyed "uom;productCode", before one is recorded for the item
                    // itself.
                    ProductDAO p_dao = new ProductDAO(ctx);
                    p_dao.deleteProductwithCode(product.getCode());
                    WebModel web = WebDao.getWebInfo(ctx);
                    for (UOM u : product .getUomList()) {
                        p_dao.deleteUOM(product.getCode(), u.getUom());
                        OneDSyncModel onedDeleteUOM = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.DELETE_UOM, u.getUom()+";"+ u.getProductCode(), 3, UOMData.objToJson(u, web), Calendar.getInstance().getTime());
                        SynDAO.insertModel(ctx, onedDeleteUOM);
                    }
                    p_dao.close();
                    // The item's sync entry is built from the in-memory product, which still holds
                    // the deleted values.
                    OneDSyncModel onedDelete = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.DELETE_ITEM, product.getCode(), 3, ItemData.objToJson(product, web), Calendar.getInstance().getTime());
                    SynDAO.insertModel(ctx, onedDelete);
                    dialog.dismiss();
                    // The screen closes after deleting, since there is nothing left to show.
                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog deleteAlert = builder.create();
            deleteAlert.show();
        }
    }

    /**
     * Validates, then opens the save confirmation. It returns true only when update was called, so
     * the caller leaves edit mode only then. update itself only shows a dialog, so true does not
     * mean the data was written yet.
     */
    protected boolean dialogEdit() {
        int uomFeasibility = checkUOMFeasibility();
        boolean uomValid = true;
        // The non-short-circuit & still calls isFormatAccept on every row, and any single
        // rejection makes uomValid false.
        for (UOMLayout uom : uomLayoutList) {
            uomValid = uomValid & uom.isFormatAccept();
        }
        // formateAccept reflects only the stock field's last watcher result.
        if (formateAccept) {

            // checkUOMFeasibility must return 0, which guarantees a base row, before update runs.
            // update calls getBaseSalesUOMLayout and uses its result without checking for null.
            if (uomFeasibility == 0) {
                if (uomValid) {
                    update();
                    return true;
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Please correct the Unit setting to continue.")
                            .setPositiveButton("OK", null)
                            .show();
                    return false;
                }
            } else {
                Log.i(TAG, "UOM HAVE ERROR : " + uomFeasibility);
                new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(uomFeasibility + "- Please set only one UOM as BASE / Default Sales / Default Return UOM")
                        .setPositiveButton("OK", null)
                        .show();
                return false;
            }
        } else {
            // A wrong stock format shows a dialog with no button and falls through to return
            // false.
            new AlertDialog.Builder(this).setTitle("Error").setMessage("Please correct the PRICE or STOCK format.").show();
        }
        return false;
    }

    /**
     * Confirms, then saves everything inside the OK handler, in this order: category counts,
     * product row, item sync entry, units, then logo. Cancel discards nothing; the screen stays in
     * edit mode with the typed values.
     */
    public void update() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.update_confirmation)
                + name.getText() + " !");
        builder.setTitle("Save Edit");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemCategoryDAO categoryDAO = new ItemCategoryDAO(ctx);
                // Adds 1 to the selected category's count and subtracts 1 from the old one. When
                // the category did not change, the two cancel out, for example +1 then -1 on the
                // same code.
                categoryDAO.updateCategoryNumberOfProductByDifference(categoryCode.get(category.getSelectedItemPosition()), 1);
                categoryDAO.updateCategoryNumberOfProductByDifference(product.getCategoryCode(), -1);
                WebModel web = WebDao.getWebInfo(ctx);

                // Records two sync entries that mirror the two count changes, with the same +1 and
                // -1.
                OneDSyncModel tindnf = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_ITEMCATEGORY_NUMBER, categoryCode.get(category.getSelectedItemPosition()), 7, ItemCategoryNumberChangeData.objToJson(categoryCode.get(category.getSelectedItemPosition()), 1, web), Calendar.getInstance().getTime());
                SynDAO.insertModel(ctx, tindnf);

                OneDSyncModel tindnf_2 = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_ITEMCATEGORY_NUMBER, product.getCategoryCode(), 7, ItemCategoryNumberChangeData.objToJson(product.getCategoryCode(), -1, web), Calendar.getInstance().getTime());
                SynDAO.insertModel(ctx, tindnf_2);
                categoryDAO.close();

                ProductDAO p_dao = new ProductDAO(ctx);

                // "SR" is used only when no GST item is selected, which gives position -1.
                // Otherwise the code comes from the TaxCode at the spinner position.
                String gstCode = "SR";
                if(gst.getSelectedItemPosition()>=0)
                    gstCode = gstAndNonTaxCodeList.get(gst.getSelectedItemPosition()).getCode();
                // The unit text, price, barcode and cost are taken from the row marked as base.
                // The stock text is parsed to a BigDecimal, and the save time comes from
                // StrProcess.formaSecNow.
                p_dao.updateProduct(
                        id,
                        pCode.getText().toString(),
                        name.getText().toString(),
                        description.getText().toString(),
                        getBaseSalesUOMLayout().getUOMString(),
                        getBaseSalesUOMLayout().getPrice(),
                        gstCode,
                        getBaseSalesUOMLayout().getBarcode(),
                        new BigDecimal(stg.getEdit_text().getText().toString().trim()),
                        gstIncluded.isChecked(),
                        getBaseSalesUOMLayout().getCost(),
                        categoryCode.get(category.getSelectedItemPosition()),
                        sstAndNonTaxCodeList.get(sst.getSelectedItemPosition()).getCode(),
                        StrProcess.formaSecNow());
                // Re-reads the saved product. The item sync entry and updatingUOM then work from
                // the stored values instead of the edited views.
                product = p_dao.getProductByCode(pCode.getText().toString());

                OneDSyncModel tindn = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_ITEM, product.getCode(), 2, ItemData.objToJson(product, web), Calendar.getInstance().getTime());
                SynDAO.insertModel(ctx, tindn);

                // Units are synchronised after the product row and before the logo, using the same
                // open DAO, which is closed only at the end.
                updatingUOM(p_dao);

                // A new logo is written only after a crop in this session. If imageSetted is true
                // but logoUri is null, the old logo was loaded from disk and is left as it is.
                if (imageSetted && logoUri != null) {
                    String newImagePathName = pCode.getText().toString() + "_LOGO.png";
                    Bitmap bm = null;
                    try {
                        // The full-size image is read from the crop result. If that fails, the
                        // button's current drawing is used instead, at the button's layout size.
                        bm = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), logoUri);
                    } catch (IOException e) {
                        bm = Bitmap.createBitmap(logo_button.getLayoutParams().width, logo_button.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bm);
                        logo_button.layout(0, 0, logo_button.getLayoutParams().width, logo_button.getLayoutParams().height);
                        logo_button.draw(canvas);
                        e.printStackTrace();
                    }

                    try {
                        //Write file
                        File file = new File(((Data) (getApplication())).getImageProductLogoPath() + "/" + newImagePathName);
                        // An existing file with the same name is deleted before writing. The name
                        // is always the code plus "_LOGO.png", so each product has one logo file.
                        if (file.exists())
                            file.delete();
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so the quality value of 100 has no effect. The
                            // finally block closes the stream even if compress or flush throws.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                        } finally {
                            stream.close();
                        }
                        // The database records the file name only after the file was written; if
                        // writing fails, the old record stays.
                        p_dao.updateMyCompanyLogoInfo(pCode.getText().toString(), true, newImagePathName);

                    } catch (IOException e) {
                        e.printStackTrace();
                        TDToastView.makeText(ctx, "Logo image could not be saved", Toast.LENGTH_LONG).show();
                    }
                } else if (!imageSetted) {
                    // "---" is the stored marker for no logo, which setProductValues checks for.
                    p_dao.updateMyCompanyLogoInfo(pCode.getText().toString(), false, "---");
                }
                p_dao.close();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts in read-only mode: edit and delete are visible, accept and cancel are hidden.
     * setEditable is first called here because it needs item1 to item4.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity__product__detail, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.menu = menu;
        item1 = menu.findItem(R.id.edit_product);
        item1.setVisible(true);
        item2 = menu.findItem(R.id.accept_edit_product);
        item2.setVisible(false);
        item3 = menu.findItem(R.id.delete_product);
        item3.setVisible(true);
        item4 = menu.findItem(R.id.cancel_edit_product);
        item4.setVisible(false);
        setEditable(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;

        }
        // Edit mode swaps the menu and unlocks the fields; nothing is saved until accept.
        if (id == R.id.edit_product) {
            setEditable(true);
            return true;
        }
        // Leaves edit mode only when dialogEdit reaches the save confirmation. A failed validation
        // keeps the user editing.
        if (id == R.id.accept_edit_product) {
            if (dialogEdit())
                setEditable(false);
            return true;
        }
        if (id == R.id.delete_product) {
            dialog_delete();
            return true;
        }
        // Cancel copies the in-memory product back into the views and rebuilds the unit rows,
        // discarding unsaved edits and added rows.
        if (id == R.id.cancel_edit_product) {
            setProductValues();
            setEditable(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies product into every view and rebuilds the unit rows. It runs at creation and on
     * cancel, so it must reset state such as imageSetted as well as text.
     */
    public void setProductValues() {
        if (product != null) {
            pCode.setText(product.getCode());
            id = product.getId();
            name.setEdit_text(product.getName());
            description.setEdit_text(product.getDescription());
            // The stock value is turned into text for the field.
            stg.setEdit_text(product.getStorage() + "");
            // Tax spinners are set only when the product has that tax code, using ArrayUtil to
            // find its position in the matching list.
            if (product.getGSTCode() != null)
                gst.setSelection(ArrayUtil.getTaxIndex(gstAndNonTaxCodeList, product.getGSTCode().getCode()));
            if (product.getSstTaxCode() != null)
                sst.setSelection(ArrayUtil.getTaxIndex(sstAndNonTaxCodeList, product.getSstTaxCode().getCode()));
            // Selects the first category whose code matches. If none matches, the spinner keeps
            // its current position.
            for (int i = 0; i < categoryCode.size(); i++) {
                if (categoryCode.get(i).equals(product.getCategoryCode())) {
                    category.setSelection(i);
                    break;
                }
            }
            // A stored GST-inclusive value of 1 means checked; any other value leaves the box
            // unchecked.
            gstIncluded.setChecked(product.getGstInclusive() == 1);

            barcode.setText(product.getBarCode());

            String currentLogoInfo = product.getImageName();
            // Any image name other than "---" counts as a logo.
            imageSetted = !currentLogoInfo.equals("---");
            Log.i(TAG, "LOGO INFO WHEN INIT:" + imageSetted + " | '" + currentLogoInfo + "\"");
            if (imageSetted) {
                String logoPathName = ((Data) (getApplication())).getImageProductLogoPath() + "/" + currentLogoInfo;
                File logoFile = new File(logoPathName);
                if (logoFile.exists())
                    logo_button.setImageBitmap(BitmapFactory.decodeFile(logoPathName));
                else {
                    // If the named file is missing, the record is reset to "---" both in memory
                    // and in the database, and the user is told the file does not exist.
                    logo_button.setImageResource(R.drawable.add1);
                    imageSetted = false;
                    product.setImageName("---");
                    ProductDAO p_dao = new ProductDAO(ctx);
                    p_dao.updateMyCompanyLogoInfo(product.getCode(), false, "---");
                    p_dao.close();
                    TDToastView.makeText(ctx, "Image File \"" + currentLogoInfo + "\" is not existed", Toast.LENGTH_LONG).show();
                }
            }
        }
        setUOMView();
    }

    /**
     * Rebuilds the rows from scratch. Clearing both the list and the container first keeps them
     * matched one to one, with no leftover rows from an earlier call.
     */
    public void setUOMView() {
        uomLayoutList.clear();
        uomListLayout.removeAllViews();


        for (UOM uom : product.getUomList()) {
            // Each row is filled from its stored unit and starts read-only, whatever mode the
            // screen is in.
            UOMLayout u = new UOMLayout(ctx, 2, uomLayoutList, uom, product, 1);
            u.setValue(uom, product);
            u.setEditable(false);
            uomLayoutList.add(u);
            uomListLayout.addView(u);
        }
    }

    /**
     * Compares the edited rows with the stored units by name, trimmed and upper-cased. Matches are
     * updated, new names are created, and stored units with no row are deleted, each with a sync
     * entry. For example, stored BOX and PCS with rows "pcs " and CTN: PCS is updated, CTN is
     * created and BOX is deleted.
     */
    public void updatingUOM(ProductDAO p_dao) {
        // oldUOMList is built from product.getUomList in the same order, so index j also indexes
        // the stored unit in the pairing step.
        ArrayList<String> oldUOMList = new ArrayList<String>();
        ArrayList<String> newUOMList = new ArrayList<String>();

        for (UOM uom : product.getUomList())
            oldUOMList.add(uom.getUom().trim().toUpperCase());
        for (UOMLayout uom : uomLayoutList)
            newUOMList.add(uom.getUOMString().trim().toUpperCase());

        ArrayList<UOMLayout> addedUOMList = new ArrayList<UOMLayout>();
        ArrayList<UomPairing> updatedUOMList = new ArrayList<UomPairing>();
        ArrayList<UOM> deletedUOMList = new ArrayList<UOM>();

        // Each row is paired with the first stored unit of the same normalised name. A row with no
        // such unit becomes an addition.
        for (int i = 0; i < newUOMList.size(); i++) {
            boolean match = false;
            for (int j = 0; j < oldUOMList.size(); j++) {
                if (oldUOMList.get(j).equals(newUOMList.get(i))) {
                    updatedUOMList.add(new UomPairing(product.getUomList().get(j), uomLayoutList.get(i)));
                    match = true;
                    break;
                }
            }
            if (!match)
                addedUOMList.add(uomLayoutList.get(i));
        }

        // Any stored unit whose normalised name no row uses is deleted.
        for (int i = 0; i < oldUOMList.size(); i++) {
            boolean match = false;
            for (int j = 0; j < newUOMList.size(); j++)
                if (oldUOMList.get(i).equals(newUOMList.get(j))) {
                    match = true;
                    break;
                }
            if (!match)
                deletedUOMList.add(product.getUomList().get(i));
        }

        Log.i("Product Detail - UOM", " Number of Added  : " + addedUOMList.size());
        Log.i("Product Detail - UOM", " Number of Updated  : " + addedUOMList.size());
        Log.i("Product Detail - UOM", " Number of Added  : " + addedUOMList.size());

        // New units are created before updates and deletions. Each is read back after insert, so
        // the sync entry carries the stored record.
        for (UOMLayout layout : addedUOMList) {
            p_dao.createUOM(
                    product.getCode(),
                    layout.getUOMString(),
                    layout.isBaseChecked(),
                    layout.getStatusString(),
                    layout.getRate(),
                    layout.getPrice(),
                    layout.getCost(),
                    layout.getBarcode(),
                    layout.getLowestPrice()
            );
            UOM inserted_uom = p_dao.getUomByProductCodeAndUOMCode(product.getCode(), layout.getUOMString());

            OneDSyncModel onesync_2 = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_UOM, inserted_uom.getUom()+";"+ inserted_uom.getProductCode(), 1, UOMData.objToJson(inserted_uom, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime());
            SynDAO.insertModel(ctx, onesync_2);

        }

        // Multi-price entries refer to units by name, so renames and deletions are carried over to
        // them.
        MultiPriceDAO mdao = new MultiPriceDAO(ctx);

        // updateUOM is given the stored unit name to find the row and the row's text as the new
        // name. This lets a change in case or spacing, such as "pcs" to "PCS", rename the stored
        // unit.
        for (UomPairing pairing : updatedUOMList) {
            p_dao.updateUOM(
                    pairing.getUom().getUom(),
                    product.getCode(),
                    pairing.getLayout().getUOMString(),
                    pairing.getLayout().getRate(),
                    pairing.getLayout().getPrice(),
                    pairing.getLayout().getCost(),
                    pairing.getLayout().isBaseChecked(),
                    pairing.getLayout().isSaleChecked(),
                    pairing.getLayout().isReturnChecked(),
                    pairing.getLayout().getBarcode(),
                    pairing.getLayout().getLowestPrice()
            );

            UOM updated_uom = p_dao.getUomByProductCodeAndUOMCode(product.getCode(), pairing.getLayout().getUOMString());
            OneDSyncModel onesync_2_3_update = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_UOM,updated_uom.getUom()+";"+ updated_uom.getProductCode(), 2,UOMData.objToJson(updated_uom, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime());
            SynDAO.insertModel(ctx, onesync_2_3_update);

            // Multi-price entries are renamed only when the exact text changed, for example from
            // "pcs" to "PCS".
            if (!pairing.getUom().getUom().equals(pairing.getLayout().getUOMString())) {
                mdao.updateMultiPriceEntry(product.getCode(), pairing.getUom().getUom(), pairing.getLayout().getUOMString());
                mdao.updateMultiPriceEntry_CATEGORY(product.getCode(), pairing.getUom().getUom(), pairing.getLayout().getUOMString());
            }
        }

        // Deleted units also lose their multi-price entries, which are keyed by product code and
        // unit name.
        for (UOM uom : deletedUOMList) {
            p_dao.deleteUOM(product.getCode(), uom.getUom());
            OneDSyncModel onesync_3 = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.DELETE_UOM, uom.getUom()+";"+ uom.getProductCode(), 3,UOMData.objToJson(uom, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime());
            SynDAO.insertModel(ctx, onesync_3);
            mdao.deleteMultiPriceEntry(product.getCode(), uom.getUom());
        }

        mdao.close();
    }

    /**
     * Links a stored unit to the row editing it. The stored name finds the record, and the row
     * supplies the new values.
     */
    private class UomPairing {
        UOM uom;
        UOMLayout layout;

        public UomPairing(UOM uom, UOMLayout layout) {
            this.uom = uom;
            this.layout = layout;
        }

        public UOM getUom() {
            return uom;
        }

        public UOMLayout getLayout() {
            return layout;
        }
    }

    /**
     * Switches every input, the scan row, the add-unit button, the menu items and each unit row
     * between read-only and edit mode. It needs the menu items, so it only works after
     * onCreateOptionsMenu.
     */
    public void setEditable(boolean isEnable) {
        name.setEditable(isEnable);
        description.setEditable(isEnable);
        stg.setEditable(isEnable);
        gst.setEnabled(isEnable);
        sst.setEnabled(isEnable);
        // Only clicks are blocked, so the logo popup cannot open in read-only mode.
        logo_button.setClickable(isEnable);

        category.setClickable(isEnable);
        category.setEnabled(isEnable);
        scanView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        barcode.setFocusable(isEnable);
        barcode.setFocusableInTouchMode(isEnable);

        item1.setVisible(!isEnable);
        item2.setVisible(isEnable);
        item4.setVisible(isEnable);
        item3.setVisible(!isEnable);
        gstIncluded.setClickable(isEnable);

        addUom.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        // Rows added later by addUom are not covered by this loop, but they are only created while
        // edit mode is on.
        for (UOMLayout uom : uomLayoutList)
            uom.setEditable(isEnable);
    }


    /**
     * Gives other code access to the live row list that validation and saving read.
     */
    public ArrayList<UOMLayout> getUomLayoutList() {
        return uomLayoutList;
    }

    public LinearLayout getUomListLayout() {
        return uomListLayout;
    }

    /**
     * Returns 0 when the UOM set can be saved. Otherwise it returns 1 (no base UOM), 2 (no default
     * sales UOM), 3 (no default return UOM), 5 (two layouts with the same name once trimmed and
     * upper-cased), or 4 (a layout rejects its own format). Each of 1 to 3 needs at least one
     * checked layout.
     */
    public int checkUOMFeasibility() {
        // Records whether any row has base, default sales or default return checked. More than one
        // checked row of a kind still passes these checks.
        boolean baseCheck = false;
        boolean saleCheck = false;
        boolean returnCheck = false;
        for (UOMLayout layout : uomLayoutList) {
            if (!baseCheck && layout.isBaseChecked()) {
                baseCheck = true;
                Log.i(TAG, "Base UOM Check is Passed");
            }
            if (!saleCheck && layout.isSaleChecked())
                saleCheck = true;
            if (!returnCheck && layout.isReturnChecked())
                returnCheck = true;
        }

        if (!baseCheck) {
            Log.i(TAG, "Base UOM Check is NOT Passed");
            return 1;
        }

        if (!saleCheck) {
            return 2;
        }

        if (!returnCheck)
            return 3;

        // Duplicates and formats are checked together, row by row. Rows "A" with a bad format,
        // then "a", return 4 at the first row, before the duplicate is reached.
        ArrayList<String> uomNameList = new ArrayList<>();

        // Each name is compared with the names of the rows before it, trimmed and upper-cased. So
        // "Box" after "BOX " returns 5.
        for (UOMLayout layout : uomLayoutList) {
            for (String s : uomNameList)
                if (s.equals(layout.getUOMString().trim().toUpperCase()))
                    return 5;
            uomNameList.add(layout.getUOMString().trim().toUpperCase());
            if (!layout.isFormatAccept())
                return 4;
        }
        return 0;
    }

    /**
     * Returns the first row with base checked, or null if there is none. checkUOMFeasibility
     * returning 0 guarantees a result, which update depends on.
     */
    public UOMLayout getBaseSalesUOMLayout() {
        for (UOMLayout uom : uomLayoutList)
            if (uom.isBaseChecked())
                return uom;
        return null;
    }
}
