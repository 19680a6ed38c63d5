/*
 * Screen for entering a new product: it collects name, code, description, tax codes, category,
 * optional logo image, barcode and one or more unit-of-measure rows, then writes them to the local
 * database and queues sync records. On creation a background task loads existing product codes,
 * which the code field's watcher uses to flag duplicates and forbidden characters. Image selection
 * from camera, gallery or the logo menu all pass through the CropImage cropper before the result
 * is shown. Saving goes from the accept menu item to dialog(), which validates, then saveEdit(),
 * which asks for confirmation before writing and closing.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.CustomerViews.UOM.UOMLayout;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.ItemCategoryNumberChangeData;
import com.sydara.totemdynasty.model.WebData.ItemData;
import com.sydara.totemdynasty.model.WebData.UOMData;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Validation state lives in fields shared between listeners and the save path:
 * codeFormatAcceptable is set by the code watcher, imageSetted and logoUri by the crop result, and
 * uomLayoutList by the add-row button.
 */
public class ActivityAddProduct extends AppCompatActivity {

    private CleanableEditText name;
    private CleanableEditText code;
    private CleanableEditText description;
    private EditText barcode;

    private CheckBox gstIncluded;

    private Spinner gst;
    private Spinner sst;

    private Spinner category;

     /**
      * Clickable layouts: iv_camera starts an image capture and iv_photo starts a gallery pick.
      */
     LinearLayout iv_camera, iv_photo;

     ImageButton addUom;

    /**
     * Every UOM row currently on screen, in display order; the same list is handed to each
     * UOMLayout and read by validation and save.
     */
    ArrayList<UOMLayout> uomLayoutList;

    LinearLayout uomListLayout;

    /**
     * Parallel to sstAndNonDisplayList: spinner position n maps to entry n here, so both must come
     * from the same Data call pair.
     */
    ArrayList<TaxCode> sstAndNonTaxCodeList;
    String[] sstAndNonDisplayList;
    ArrayList<TaxCode> gstAndNonTaxCodeList;
    String[] gstAndNonDisplayList;

    LinearLayout scanView;

    /**
     * Combined with codeFormatAcceptable in dialog() as the first gate before saving.
     */
    boolean formateAccept = true;

    /**
     * categoryName feeds the spinner and categoryCode holds the code at the same index, so the
     * spinner position picks the code.
     */
    ArrayList<String> categoryName = new ArrayList<>();
    ArrayList<String> categoryCode = new ArrayList<>();

    /**
     * Stays null until LoadProductTask finishes in the background.
     */
    ArrayList<String> existedCodeList;

    /**
     * Starts false, so saving is refused until the code field has been edited into an acceptable
     * value.
     */
    boolean codeFormatAcceptable = false;
    Context ctx = this;

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application object reports it must re-initialise, the splash screen is started
        // with CLEAR_TOP, which removes activities above it in the task.
        if(((Data)getApplication()).isReInitialbyRestart()){
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the list is loaded and holds no exact, case-sensitive match. While
     * the list is still null every code counts as existing, so the code field shows an error until
     * the background load is done.
     */
    public boolean codeNotExist(String code){
        if (existedCodeList!=null){
            for (String existed: existedCodeList){
                if (existed.equals(code))return false;
            }
            return true;
        }else {
            Log.d("Add Product Activity","existedCodeList is null");
            return false;

        }
    }

    public ArrayList<UOMLayout> getUomLayoutList(){
        return uomLayoutList;
    }

    public LinearLayout getUomListLayout(){
        return uomListLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starts the product-code load right away so it can run while the layout is built.
        new LoadProductTask().execute("");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        ctx = this;
        // Binds views and creates uomLayoutList; the listeners and the initial UOM row below need
        // it to have run first.
        initView();

        Data dt = (Data)(getApplication());

        sstAndNonTaxCodeList = dt.getSstAndNonList();
        sstAndNonDisplayList = dt.getSstAndNonDisplayString();

        gstAndNonTaxCodeList = dt.getGstAndNonList();
        gstAndNonDisplayList = dt.getGstAndNonDisplayString();

        ItemCategoryDAO dao = new ItemCategoryDAO(ctx);
//        get category list data
        ArrayList<ItemCategory> categoryList = dao.getAllCategories();
        dao.close();

        for (ItemCategory category:categoryList){
            categoryCode.add(category.getCode());
            categoryName.add(category.getName());
        }

        // categoryName was filled above, so spinner position n refers to categoryCode entry n.
        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, categoryName);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(spinner_adapter);

        /**
         * 拍照
         */

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an output file, the camera returns only a small thumbnail bitmap in the
                // result extras, handled in onActivityResult.
                startActivityForResult(cameraIntent, OPEN_RESULT);
            }
        });

        /**
         * 打开相册选择文件
         */

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoIntent, PICK_RESULT);
            }
        });

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Error flags add up: 1 for a code already in the database, 2 for any of / \ : * ?
                // < >. For example, an existing code "A/1" gives 3, and any non-zero value turns
                // the field pink and blocks saving.
                String productCodeToTest = s.toString().trim();
                int errorCode = 0;
                if (!codeNotExist(productCodeToTest)) errorCode+=1;
                if (productCodeToTest.contains("/")||productCodeToTest.contains("\\")||productCodeToTest.contains(":")||productCodeToTest.contains("*")||productCodeToTest.contains("?")||productCodeToTest.contains("<")||productCodeToTest.contains(">")){
                    errorCode+=2;
                }

                if (errorCode==0){
                    code.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    code.setNoError(true);
                    codeFormatAcceptable=true;
                }else{
                    code.setBackgroundResource(R.drawable.cornerborder_lightpink);
                    code.setNoError(false);
                    codeFormatAcceptable=false;
                }



            }
        });


        description = (CleanableEditText)findViewById(R.id.etpdescription);
        description.setMinumLine(2);

        // Android also reports the initial selection once the spinner is laid out, so if position
        // 0 holds a type-0 code this warning appears when the screen opens.
        ArrayAdapter<String> spinner_adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sstAndNonDisplayList);
        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sst.setAdapter(spinner_adapter2);
        sst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // type 0 is the no-tax code
                if (sstAndNonTaxCodeList.get(position).getType()==0){
                    new AlertDialog.Builder(ActivityAddProduct.this)
                            .setTitle("Warning")
                            .setIcon(getResources().getDrawable(R.drawable.icon_error))
                            .setMessage("The \"NO-TAX\" code can only been selected when you have only Non-TAX Registered company operated on this system. Using it for a GST/SST Registered Company may result system failure. \nPlease select a GST/SST Code if you have one or more GST/SST Registered Company Running on this system.")

                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spinner_adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, gstAndNonDisplayList);
        spinner_adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gst.setAdapter(spinner_adapter3);
        gst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same check as the SST spinner, using the GST list at the same position.
                if (gstAndNonTaxCodeList.get(position).getType()==0){
                    new AlertDialog.Builder(ActivityAddProduct.this)
                            .setTitle("Warning")
                            .setIcon(getResources().getDrawable(R.drawable.icon_error))
                            .setMessage("The \"NO-TAX\" code can only been selected when you have only Non-TAX Registered company operated on this system. Using it for a GST/SST Registered Company may result system failure. \nPlease select a GST/SST Code if you have one or more GST/SST Registered Company Running on this system.")

                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ActivityAddProduct.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("About This Function")
                        .setMessage("This is a test function for current version, which is not fully implemented yet. We reserve the right to close this function or put this function in the added-value list in the future.  \n ")
                        .setPositiveButton("Carry On",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ZXing scanner; its result has no case of its own and
                                        // arrives in the default branch of onActivityResult.
                                        IntentIntegrator integrator = new IntentIntegrator(ActivityAddProduct.this);
                                        integrator.addExtra("SCAN_MODE", "PRODUCT_MODE");
                                        integrator.initiateScan();
                                    }
                                })
                        .show();

            }
        });

        /* initial UOM row */
        UOMLayout uomLayout2 = new UOMLayout(ctx,1, uomLayoutList,null,null,1);
        uomLayoutList.add(uomLayout2);
        uomListLayout.addView(uomLayout2);

        addUom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each new row is added both to uomLayoutList for validation and save and to the
                // container view for display.
                UOMLayout uomLayout = new UOMLayout(ctx,1, uomLayoutList,null,null,2);

                uomLayoutList.add(uomLayout);
                uomListLayout.addView(uomLayout);

            }
        });

        logo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(ctx, v);
                popup.getMenuInflater().inflate(R.menu.logo_popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.select_icon:
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // The picked image is routed through the cropper by the
                                // REQUEST_LOGO case of onActivityResult.
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_LOGO);
                                popup.dismiss();
                                break;
                            case R.id.item_remove:

                                // Clearing imageSetted makes saveEdit record the product as having
                                // no logo.
                                imageSetted = false;
                                logoUri =null;
                                logo_button.setImageResource(R.drawable.add1);
                                photo.setImageResource(R.drawable.add1);
                                break;
                        }
                        // Returning false reports the click as not consumed, even though each case
                        // has already acted on it.
                        return false;
                    }
                });
                popup.show();
            }
        });

    }

    ImageButton logo_button;

    ImageView photo;

    /**
     * Looks up every field view except description, which onCreate binds itself; it must be called
     * after setContentView.
     */
    public void initView() {
        category = (Spinner)findViewById(R.id.category);

        uomLayoutList = new ArrayList<>();
        uomListLayout = (LinearLayout) findViewById(R.id.uomLayout);

        addUom = (ImageButton)findViewById(R.id.ib_add_uom);

        gstIncluded = (CheckBox)findViewById(R.id.gst_include_checkbox);

        name = (CleanableEditText)findViewById(R.id.etpname);

        code = (CleanableEditText)findViewById(R.id.etpcode);

        iv_camera = (LinearLayout)findViewById(R.id.camera_layout);
        iv_photo = (LinearLayout)findViewById(R.id.photo_layout);
        photo = (ImageView) findViewById(R.id.iv_product);

        gst = (Spinner)findViewById(R.id.gstspinner);
        sst = (Spinner)findViewById(R.id.sstspinner);

        scanView = (LinearLayout)findViewById(R.id.scan_button_layout_product_detail);

        barcode = (EditText)findViewById(R.id.etbarcode);

        logo_button = (ImageButton)findViewById(R.id.ib_logo);

    }

    /**
     * Result codes: 0 all good, 1 no base row, 2 no default-sales row, 3 no default-return row, 5
     * duplicate UOM name, 4 a row whose own format check fails. The three flag checks run first
     * over all rows, then each row is checked for duplicates before its format, so rows "PCS",
     * "BOX", "PCS" give 5 at the third row. It only checks that each flag is set somewhere, not
     * how many rows set it.
     */
    public int checkUOMFeasibility(){
        boolean baseChecked = false;
        boolean salesParityChecked = false;
        boolean returnParityChecked = false;

        for (UOMLayout uomLayout:uomLayoutList){
            if (!baseChecked&&uomLayout.isBaseChecked())baseChecked= true;
            if (!salesParityChecked&&uomLayout.isSaleChecked())salesParityChecked= true;
            if (!returnParityChecked&&uomLayout.isReturnChecked())returnParityChecked= true;
        }

        if (!baseChecked)return 1;
        if (!salesParityChecked) return 2;
        if (!returnParityChecked) return 3;


        // Names seen so far; each row is compared with earlier rows only, by exact string match.
        ArrayList<String> uomListToCheck = new ArrayList<String>();
        for (UOMLayout uomLayout:uomLayoutList) {
            for (String uom:uomListToCheck){
                if (uom.equals(uomLayout.getUOMString())) return 5;
            }

            uomListToCheck.add(uomLayout.getUOMString());

            if (!uomLayout.isFormatAccept())return 4;


        }

        return 0;

    }


    /**
     * Request code for the logo popup's picker, distinct from OPEN_RESULT and PICK_RESULT so each
     * result reaches its own case.
     */
    private static final int REQUEST_LOGO = 1201;
    /**
     * Turns the camera thumbnail into a content Uri by inserting it into the device's media store,
     * because the cropper takes a Uri, not a bitmap.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        return Uri.parse(MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null));
    }






    private final int OPEN_RESULT = 1;
    final private int PICK_RESULT=2;



    /**
     * Uri of the last cropped image; saveEdit reads the logo from it when imageSetted is true.
     */
    Uri logoUri = null;

    boolean imageSetted = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // All three image sources end in the same cropper with a 100:100, that is square, aspect
        // ratio; only the crop result changes the shown images.
        switch (requestCode) {

            case OPEN_RESULT:

                if (resultCode == RESULT_OK) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(ctx, photo);
                    CropImage.activity(tempUri).setAspectRatio(100,100)
                            .setGuidelines(CropImageView.Guidelines.ON).start(ActivityAddProduct.this);


                }
                break;
            case PICK_RESULT:
                if (resultCode == RESULT_OK) {

                    Uri select_photo = data.getData();
                    CropImage.activity(select_photo).setAspectRatio(100,100)
                            .setGuidelines(CropImageView.Guidelines.ON).start(ActivityAddProduct.this);

                }
                break;

            case REQUEST_LOGO:
                if (resultCode == RESULT_OK) {
                    Uri selected_photo = data.getData();
                    CropImage.activity(selected_photo).setAspectRatio(100,100).setGuidelines(CropImageView.Guidelines.ON)
                            .start(ActivityAddProduct.this);

                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The cropped image is shown on both the logo button and the product photo,
                    // and its Uri is kept for saving.
                    logo_button.setImageURI(result.getUri());
                    photo.setImageURI(result.getUri());
                    imageSetted = true;
                    logoUri = result.getUri();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    TDToastView.makeText(ctx, "Image could not be cropped: " + result.getError(), Toast.LENGTH_LONG).show();
                }

                break;

            default:
                // Any request code not listed above, including the scanner's, is parsed as a ZXing
                // result; a null parse shows a toast and leaves the barcode field as it was.
                IntentResult result2 = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                Log.d("Add Product Barcode","Code:"+requestCode);
                if(result2 != null) {

                    barcode.setText(result2.getContents());
                } else {

                    Toast toast = TDToastView.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;


        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_add_product, menu);
        // Shows the up arrow; its click arrives as android.R.id.home and closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }


    /**
     * Checks in order: code format, then UOM feasibility, then every row's format flag, and shows
     * a different error dialog for each. Only when all pass does saveEdit open the confirmation.
     */
    protected void dialog() {


        boolean isFormatCorrect = true;
        int feasible = checkUOMFeasibility();

        for (UOMLayout e : uomLayoutList) {
            boolean isFomate = e.isFormatAccept();
            isFormatCorrect = isFormatCorrect&&isFomate;

        }

        if (formateAccept&&codeFormatAcceptable) {
            if (feasible == 0) {
                if (isFormatCorrect) {
                    saveEdit();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Please correct the Unit setting to continue.")
                            .setPositiveButton("OK", null)
                            .show();

                }
            }else {
                new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage("Please set only one UOM as BASE / Default Sales / Default Return UOM")
                        .setPositiveButton("OK", null)
                        .show();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Please correct the PRICE or CODE Format.")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    /**
     * Nothing is written until the user confirms. The product row itself takes its unit, price,
     * cost and barcode from the first base UOM row, which dialog() has made sure exists. The write
     * order is product, logo info, each UOM, then sync queue entries and the category count.
     */
    public void saveEdit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Adding new Product: " + name.getText() + " ?");
        builder.setTitle("Confirmation");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String productName = name.getText().toString();
                String productCode = code.getText().toString().trim();
                String productDescription = description.getText().toString();

                // Tax codes are read by spinner position from the same lists that fed the
                // spinners.
                String productTaxCode = gstAndNonTaxCodeList.get(gst.getSelectedItemPosition()).getCode();

                ProductDAO dao = new ProductDAO(ctx);
                // Price and cost are passed through StrProcess.processBigDecimal_Price with 2 as
                // the second argument before storing.
                dao.createProduct(productName, productCode, productDescription, getBaseSalesUOMLayout().getUOMString(),
                        StrProcess.processBigDecimal_Price(getBaseSalesUOMLayout().getPrice(),2), productTaxCode, getBaseSalesUOMLayout().getBarcode(),
                        gstIncluded.isChecked(), StrProcess.processBigDecimal_Price(getBaseSalesUOMLayout().getCost(),2), categoryCode.get(category.getSelectedItemPosition()),
                        sstAndNonTaxCodeList.get(sst.getSelectedItemPosition()).getCode(),
                        StrProcess.formaSecNow(),StrProcess.formaSecNow(),"2018-07-08 00:13:14");

                if (imageSetted) {

                    // The logo file name comes from the trimmed product code, which the code
                    // watcher keeps free of path characters such as / and \.
                    String fileName = productCode + "_LOGO.png";
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), logoUri);
                    } catch (IOException e) {
                        // If the cropped image can't be read back, the logo button itself is drawn
                        // into a bitmap of its layout size, so a logo file is still written.
                        bitmap = Bitmap.createBitmap(logo_button.getLayoutParams().width, logo_button.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        logo_button.layout(0, 0, logo_button.getLayoutParams().width, logo_button.getLayoutParams().height);
                        logo_button.draw(canvas);
                        e.printStackTrace();
                    }

                    try {
                        File file = new File(((Data) getApplication()).getImageProductLogoPath() + '/' + fileName);
                        // An old file with the same name is deleted and replaced.
                        if (file.exists()) file.delete();

                        FileOutputStream fos = null;
                        fos = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            fos.flush();
                        } finally {
                            fos.close();
                        }

                        // Logo info is recorded only after the file is written; if writing fails a
                        // toast is shown and this update is skipped.
                        dao.updateMyCompanyLogoInfo(productCode,true,fileName);

                    } catch (IOException e) {
                        e.printStackTrace();
                        TDToastView.makeText(ctx, "Logo image could not be saved", Toast.LENGTH_LONG).show();
                    }
                }else {
                    dao.updateMyCompanyLogoInfo(productCode,false,"---");
                }

                WebModel webInfo = WebDao.getWebInfo(ActivityAddProduct.this.ctx);

                SynDAO dataSyncDAO = new SynDAO(ActivityAddProduct.this.ctx);


                // One UOM record and one INSERT_UOM sync entry per row. The stored UOM is read
                // back so the sync payload reflects what the database holds, keyed as
                // "uom;productCode".
                for (UOMLayout uomLayout: uomLayoutList){
                    String uomCode = uomLayout.getUOMString();
                    boolean isBase = false;
                    if (uomLayout.isBaseChecked()) isBase = true;
                    BigDecimal defaultSaleRate = uomLayout.getRate();
                    String status = uomLayout.getStatusString();
                    BigDecimal salesPrice = uomLayout.getPrice();
                    BigDecimal cost = uomLayout.getCost();
                    String barcode = uomLayout.getBarcode();
                    BigDecimal lowestPrice = uomLayout.getLowestPrice();


                    dao.createUOM(productCode,uomCode,isBase,status,defaultSaleRate,salesPrice,cost,barcode,lowestPrice);


                    UOM uom = dao.getUomByProductCodeAndUOMCode(productCode,uomCode);

                    OneDSyncModel oneDSyncModel  = new OneDSyncModel(-1,Calendar.getInstance().getTime(),0,OneDSyncModel.INSERT_UOM,(uom.getUom()+";"+uom.getProductCode()),1,UOMData.objToJson(uom,webInfo),Calendar.getInstance().getTime());
                    dataSyncDAO.insertModel(oneDSyncModel);
                }

                /**上传Product**/

                Product product = dao.getProductByCode(productCode);
                // The item sync entry is queued after all UOM entries.
                OneDSyncModel oneDSyncModel  = new OneDSyncModel(-1,Calendar.getInstance().getTime(),0,OneDSyncModel.INSERT_ITEM,product.getCode(),1,ItemData.objToJson(product,webInfo),Calendar.getInstance().getTime());
                dataSyncDAO.insertModel(oneDSyncModel);

                // Queues a category product-count change of 1 for the new product's category.
                OneDSyncModel model2update = new OneDSyncModel(-1, Calendar.getInstance().getTime(),0,
                        OneDSyncModel.UPDATE_ITEMCATEGORY_NUMBER,product.getCategoryCode(),7,
                        ItemCategoryNumberChangeData.objToJson(product.getCategoryCode(),1,webInfo),Calendar.getInstance().getTime());

                SynDAO.insertModel(ctx,model2update);



                dataSyncDAO.close();
                dao.close();

                ItemCategoryDAO idao = new ItemCategoryDAO(ctx);
                // Local category count goes up by one, matching the queued sync change.
                idao.updateCategoryNumberOfProductByDifference(categoryCode.get(category.getSelectedItemPosition()),1);
                idao.close();


                // Closes the screen only after every write above has run on the UI thread.
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.accept_new_product) {
            dialog();
            return true;
        }

        if (id ==android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the first row with its base flag set, or null when no row has one.
     */
    public UOMLayout getBaseSalesUOMLayout(){
        for (UOMLayout layout:uomLayoutList){
            if (layout.isBaseChecked())return layout;
        }
        return null;
    }




    /**
     * Fills existedCodeList off the UI thread, then tells the user entry can begin.
     */
    private class LoadProductTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            ProductDAO dao = new ProductDAO(ctx);
//        get existing product codes
            existedCodeList = dao.getProductCodeArray();
            dao.close();

            return null;
        }

        /**
         在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
         后台的计算结果将通过该方法传递到UI 线程.
         **/
        @Override
        protected void onPostExecute(String result) {
            TDToastView.makeText(ctx,"Environment initialized. Please start entry.",Toast.LENGTH_LONG).show();
            Log.d("Activity Add Product","Environment initialized, Please start entry");
            super.onPostExecute(result);
        }
    }

}
